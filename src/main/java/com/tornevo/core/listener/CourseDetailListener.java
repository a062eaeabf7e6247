package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;

/** The screen of one course: its demo request by OTP and its payment. */
public interface CourseDetailListener {

    /** The demo request is taken: ask for the OTP sent to the phone. */
    void openOTPDialog();

    /** The OTP is right: the demo request is stored. */
    void hideOTPDialog();

    void setView(CourseModel model);

    /** Razorpay: the order for the shown course is stored. */
    void startPayment();

    void startPayTMTransaction();
}
