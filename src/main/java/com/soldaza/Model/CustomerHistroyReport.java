/*
 * Holds one entry of a customer's payment history: customer id and name, amount collected,
 * transaction id, collection time, balance amount and mode of payment, all as Strings. The fields
 * are public and are also reachable through getters and setters that copy values unchanged.
 * Compared with the daily report row, it carries a payment mode in place of an agent name.
 */
package com.soldaza.Model;

public class CustomerHistroyReport {

    public String customerId;
    public String customerName;
    public String amountCollected;
    public String transactionId;
    public String collectionTime;
    public String balanceAmount;
    public String modeOfPayment;


    /**
     * This is the only constructor, so all seven positional String arguments are required. Here
     * balanceAmount comes before modeOfPayment, while in the daily report the balance comes last,
     * after the agent name.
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
