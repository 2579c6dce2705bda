/*
 * Holds dashboard totals as amounts and house counts for the total, partial, pending and "access"
 * categories, exposed both as public fields and through getters and setters. The boxed Double
 * fields are null until set, so unboxing one into a double throws NullPointerException. accesshome
 * is a primitive and starts at 0.0.
 */
package com.soldaza.fragments;

public class DashCollectionData {
    public DashCollectionData(){
    }

    public Double totalAmt;
    public Double totalHome;
    public Double partialAmt;
    public Double partialHome;
    public Double pendingAmt;
    public Double pendingHome;
    public Double accessAmt;
    /**
     * Unlike the other fields this one is a primitive, so it can never be null and defaults to
     * 0.0.
     */
    public double accesshome;

    public Double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(Double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public Double getTotalHome() {
        return totalHome;
    }

    public void setTotalHome(Double totalHome) {
        this.totalHome = totalHome;
    }

    public Double getPartialAmt() {
        return partialAmt;
    }

    public void setPartialAmt(Double partialAmt) {
        this.partialAmt = partialAmt;
    }

    public Double getPartialHome() {
        return partialHome;
    }

    public void setPartialHome(Double partialHome) {
        this.partialHome = partialHome;
    }

    public Double getPendingAmt() {
        return pendingAmt;
    }

    public void setPendingAmt(Double pendingAmt) {
        this.pendingAmt = pendingAmt;
    }

    public Double getPendingHome() {
        return pendingHome;
    }

    public void setPendingHome(Double pendingHome) {
        this.pendingHome = pendingHome;
    }

    public Double getAccessAmt() {
        return accessAmt;
    }

    public void setAccessAmt(Double accessAmt) {
        this.accessAmt = accessAmt;
    }

    /**
     * Never null; returns 0.0 until setAccesshome is called.
     */
    public double getAccesshome() {
        return accesshome;
    }

    public void setAccesshome(double accesshome) {
        this.accesshome = accesshome;
    }
}
