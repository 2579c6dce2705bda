/*
 * Holds one row of a daily collection report: customer id and name, amount collected, transaction
 * id, collection time, agent name and balance amount. Every value is kept as a String, including
 * the amounts and the time, so any formatting or arithmetic is left to the caller. The only
 * constructor takes all seven values, and setters replace single fields afterwards.
 */
package com.soldaza.Model;

public class CustDailyReport {

    /**
     * These fields are private, unlike several sibling model classes, so they can only be reached
     * through the getters and setters.
     */
    private String customerId;
    private String customerName;
    private String amountCollected;
    private String transactionId;
    private String collectionTime;
    private String agentName;
    private String balanceAmount;


    /**
     * No empty constructor exists, so each instance needs all seven values at creation. Because
     * every argument is a String, swapping adjacent ones such as amountCollected and transactionId
     * goes unnoticed.
     */
    public CustDailyReport(String customerId, String customerName, String amountCollected, String transactionId, String collectionTime, String agentName, String balanceAmount) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.amountCollected = amountCollected;
        this.transactionId = transactionId;
        this.collectionTime = collectionTime;
        this.agentName = agentName;
        this.balanceAmount = balanceAmount;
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

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }
}
