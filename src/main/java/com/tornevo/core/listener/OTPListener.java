package com.tornevo.core.listener;

import com.tornevo.core.communication.OTPSignInResponse;

/** The answers of the OTP sign-in calls. */
public interface OTPListener {

    void OTPSentSuccessfully(String smsId);

    void verifiedSuccessfully(OTPSignInResponse response);

    void profileUpdated(String name);

    /** The code was wrong. */
    void inCorrectOTP();
}
