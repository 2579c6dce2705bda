/*
 * Holds one collection transaction's ids, amount, payment details, three timestamps, flags and an
 * optional CustomerData, and lets Android carry it in a Parcel. writeToParcel and the private
 * Parcel constructor handle the same twelve entries in the same order, flattening each Date to its
 * millisecond value and back. Identity rests on TRAN_ID alone: equals compares only it and
 * hashCode derives only from it. Hash-based sets and maps therefore treat two records with one
 * transaction id as one entry.
 */
package com.soldaza.Domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TransctionData implements Parcelable
{
    public String TRAN_ID;
    public String CUST_ID;
    public String MOBILE_NUMBER;
    public String MODE_OF_PAYMENT;
    /**
     * Held as a double, so an amount such as 0.1 plus 0.2 sums to 0.30000000000000004, not exactly
     * 0.3.
     */
    public double COLLECTED_AMOUNT;
    public Date COLLECTION_DATETIME;
    public String SYNC_FLAG;
    private CustomerData customerData;
    public Date COLLECTION_FROM_DATE;
    public Date COLLECTION_TO_DATE;
    public String SMS_FLAG;
    public String AGENT_ID;





    /**
     * Leaves every object field null and the amount 0.0; the three dates must be set before
     * writeToParcel is called.
     */
    public TransctionData()
    {
    }

    /**
     * AGENT_ID and customerData are not parameters; set them with setAGENT_ID and setCustomerData.
     */
    public TransctionData(String tRAN_ID,String cUST_ID, String mOBILE_NUMBER, String mODE_OF_PAYMENT,
                          double cOLLECTED_AMOUNT, Date cOLLECTION_DATETIME, Date cOLLECTION_FROM_DATE,
                          Date cOLLECTION_TO_DATE,String sYNC_FLAG,String sMS_FLAG)
    {
        this.TRAN_ID = tRAN_ID;
        this.CUST_ID = cUST_ID;
        this.MOBILE_NUMBER = mOBILE_NUMBER;
        this.MODE_OF_PAYMENT = mODE_OF_PAYMENT;
        this.COLLECTED_AMOUNT = cOLLECTED_AMOUNT;
        this.COLLECTION_DATETIME = cOLLECTION_DATETIME;
        this.COLLECTION_FROM_DATE = cOLLECTION_FROM_DATE;
        this.COLLECTION_TO_DATE = cOLLECTION_TO_DATE;
        this.SYNC_FLAG = sYNC_FLAG;
        this.SMS_FLAG = sMS_FLAG;
    }

    public String getSMS_FLAG() {
        return SMS_FLAG;
    }

    public String getAGENT_ID() {
        return AGENT_ID;
    }

    public void setAGENT_ID(String AGENT_ID) {
        this.AGENT_ID = AGENT_ID;
    }

    public void setSMS_FLAG(String SMS_FLAG) {
        this.SMS_FLAG = SMS_FLAG;
    }

    public String getSYNC_FLAG() {
        return SYNC_FLAG;
    }

    public void setSYNC_FLAG(String sYNC_FLAG) {
        SYNC_FLAG = sYNC_FLAG;
    }

    public String getTRAN_ID() {
        return TRAN_ID;
    }

    public void setTRAN_ID(String tRAN_ID) {
        TRAN_ID = tRAN_ID;
    }

    public String getCUST_ID() {
        return CUST_ID;
    }

    public void setCUST_ID(String cUST_ID) {
        CUST_ID = cUST_ID;
    }

    public String getMOBILE_NUMBER() {
        return MOBILE_NUMBER;
    }

    public void setMOBILE_NUMBER(String mOBILE_NUMBER) {
        MOBILE_NUMBER = mOBILE_NUMBER;
    }

    public String getMODE_OF_PAYMENT() {
        return MODE_OF_PAYMENT;
    }

    public void setMODE_OF_PAYMENT(String mODE_OF_PAYMENT) {
        MODE_OF_PAYMENT = mODE_OF_PAYMENT;
    }

    public double getCOLLECTED_AMOUNT() {
        return COLLECTED_AMOUNT;
    }

    public void setCOLLECTED_AMOUNT(double cOLLECTED_AMOUNT) {
        COLLECTED_AMOUNT = cOLLECTED_AMOUNT;
    }

    public Date getCOLLECTION_DATETIME() {
        return COLLECTION_DATETIME;
    }

    public void setCOLLECTION_DATETIME(Date cOLLECTION_DATETIME) {
        COLLECTION_DATETIME = cOLLECTION_DATETIME;
    }
    public Date getCOLLECTION_FROM_DATE() {
        return COLLECTION_FROM_DATE;
    }

    public void setCOLLECTION_FROM_DATE(Date cOLLECTION_FROM_DATE) {
        COLLECTION_FROM_DATE = cOLLECTION_FROM_DATE;
    }


    public Date getCOLLECTION_TO_DATE() {
        return COLLECTION_TO_DATE;
    }

    public void setCOLLECTION_TO_DATE(Date cOLLECTION_TO_DATE) {
        COLLECTION_TO_DATE = cOLLECTION_TO_DATE;
    }

    public static Creator<TransctionData> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR, and it is the only path to the private
     * Parcel constructor from outside the class.
     */
    public static final Creator<TransctionData> CREATOR = new Creator<TransctionData>()
    {
        @Override
        public TransctionData createFromParcel(Parcel in)
        {
            return new TransctionData(in);
        }

        @Override
        public TransctionData[] newArray(int size)
        {
            return new TransctionData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString accepts null, so each text field may be null, but the order of these twelve
        // writes is fixed by the Parcel constructor below.
        dest.writeString(getTRAN_ID());
        dest.writeString(getCUST_ID());
        dest.writeString(getMOBILE_NUMBER());
        dest.writeString(getMODE_OF_PAYMENT());
        dest.writeDouble(getCOLLECTED_AMOUNT());
        // getTime is called on each date, so COLLECTION_DATETIME, COLLECTION_FROM_DATE and
        // COLLECTION_TO_DATE must all be non-null here or a NullPointerException is thrown.
        dest.writeLong(getCOLLECTION_DATETIME().getTime());
        dest.writeLong(getCOLLECTION_FROM_DATE().getTime());
        dest.writeLong(getCOLLECTION_TO_DATE().getTime());
        dest.writeString(getSYNC_FLAG());
        // writeParcelable records the class name before the data, so a null customerData is
        // written as a null entry and read back as null.
        dest.writeParcelable(getCustomerData(), flags);
        dest.writeString(getSMS_FLAG());
        dest.writeString(getAGENT_ID());
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    // Reads fields in the same order writeToParcel writes them
    private TransctionData(Parcel in)
    {
        TRAN_ID = in.readString();
        CUST_ID = in.readString();
        MOBILE_NUMBER = in.readString();
        MODE_OF_PAYMENT = in.readString();
        COLLECTED_AMOUNT = in.readDouble();
        // new Date(long) restores the exact millisecond value written, so a round trip keeps each
        // timestamp unchanged to the millisecond.
        COLLECTION_DATETIME = new Date(in.readLong());
        COLLECTION_FROM_DATE = new Date(in.readLong());
        COLLECTION_TO_DATE = new Date(in.readLong());
        SYNC_FLAG = in.readString();
        // The CustomerData class loader is needed so the Parcel can instantiate that class by the
        // name stored beside its data.
        customerData = in.readParcelable(CustomerData.class.getClassLoader());
        SMS_FLAG = in.readString();
        AGENT_ID = in.readString();
    }

    @Override
    public String toString()
    {
        // customerData is left out, so printing a record never walks into the nested customer;
        // null fields print as the word null.
        return "TransctionData [ TRAN_ID=" + TRAN_ID + ", CUST_ID=" + CUST_ID
                + ", MOBILE_NUMBER=" + MOBILE_NUMBER + ", SYNC_FLAG="
                + SYNC_FLAG + ", SMS_FLAG="
                + SMS_FLAG +", MODE_OF_PAYMENT=" + MODE_OF_PAYMENT
                + ", COLLECTED_AMOUNT=" + COLLECTED_AMOUNT
                + ", COLLECTION_DATETIME=" + COLLECTION_DATETIME
                + ", COLLECTION_FROM_DATE=" + COLLECTION_FROM_DATE
                + ", AGENT_ID=" + AGENT_ID
                + ", COLLECTION_TO_DATE=" + COLLECTION_TO_DATE + ", ]";
    }

    /**
     * Hashes TRAN_ID as text, so a null or non-numeric id hashes like any other. Objects that are
     * equal share the same TRAN_ID, so their hashes match.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // A null id yields 0 + 31 = 31, and the id "A" yields 65 + 31 = 96.
        return (TRAN_ID == null ? 0 : TRAN_ID.hashCode()) + prime;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean isEqual = true;
        if (this == obj)
        {
            return isEqual;
        }
        else if (obj == null)
        {
            isEqual = false;
        }
        else if (getClass() != obj.getClass())
        {
            // Using getClass rather than instanceof means a subclass instance is never equal to a
            // plain TransctionData, which keeps equals symmetric.
            isEqual = false;
        }
        else
        {
            TransctionData other = (TransctionData) obj;
            // Two records that both have a null TRAN_ID count as equal, and all other fields,
            // amount and dates included, are ignored.
            if (this.TRAN_ID == null ? other.TRAN_ID != null : !this.TRAN_ID.equals(other.TRAN_ID))
            {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
