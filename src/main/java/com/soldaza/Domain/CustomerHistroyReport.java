/*
 * Carries one row of a customer's collection history as seven text values, each reachable both as
 * a public field and through a getter and setter pair.
 */
package com.soldaza.Domain;

public class CustomerHistroyReport {

    /**
     * Amounts and the collection time are kept as plain text, so any sum or comparison needs
     * parsing first. A field written directly skips its setter, which here is only an assignment
     * anyway.
     */
    public String customerId,customerName,amountCollected,transactionId,collectionTime,balanceAmount,modeOfPayment;


    /**
     * All seven parameters are Strings, so the compiler cannot catch swapped arguments. Callers
     * must pass them in this exact order: id, name, amount collected, transaction id, collection
     * time, balance, mode of payment.
     */
    public CustomerHistroyReport(String customerId, String customerName, String amountCollected, String transactionId, String collectionTime, String balanceAmount, String modeOfPayment) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.amountCollected = amountCollected;
        this.transactionId = transactionId;
        this.collectionTime = collectionTime;
        this.balanceAmount = balanceAmount;
        this.modeOfPayment = modeOfPayment;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAmountCollected() {
        return amountCollected;
    }

    public void setAmountCollected(String amountCollected) {
        this.amountCollected = amountCollected;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }
}
