package com.rennetix.lib;

/**
 * Stand-in for the payment service SDK's transaction result (the card-payment library's
 * ResultData): the outcome of one card transaction as the payment server reported it.
 */
public class ResultData {
    private final boolean result;
    private final String reasonCode;
    private final String reason;
    private final String transactionId;
    private final String amount;
    private final String transactionData;

    public ResultData(boolean result, String reasonCode, String reason, String transactionId,
            String amount, String transactionData) {
        this.result = result;
        this.reasonCode = reasonCode;
        this.reason = reason;
        this.transactionId = transactionId;
        this.amount = amount;
        this.transactionData = transactionData;
    }

    public boolean getResult() {
        return result;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransactionData() {
        return transactionData;
    }
}
