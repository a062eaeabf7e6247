package com.tornevo.core.listener;

/** A screen that shows a payment's progress and failure. */
public interface PaymentListener {

    void showTransactionFailedDialog();

    void showDialog();

    void hideDialog();

    void setPurchaseId(int purchaseId);
}
