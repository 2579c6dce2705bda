package com.soldaza.Domain;

/**
 * One row of the expiry report: how many boxes have packs ending on a date, and the days until then.
 */
public class ExpiryCount {
    String total_count;
    String end_date;
    String no_of_days;

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getNo_of_days() {
        return no_of_days;
    }

    public void setNo_of_days(String no_of_days) {
        this.no_of_days = no_of_days;
    }
}
