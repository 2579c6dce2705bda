/*
 * Holds one payment collection record (ids, a phone number, a payment mode, an amount, three
 * timestamps, status strings and an optional linked CustomerData) and lets it pass between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must stay in step:
 * both handle the same twelve values in the same order, and each Date travels as epoch
 * milliseconds. Identity rests on TRAN_ID alone, because equals and hashCode look at nothing else.
 * So two records with the same id count as one in a HashSet even if their amounts or dates differ.
 * The fields are public, so callers may skip the accessors.
 */
package com.soldaza.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TransctionData  implements Parcelable {

    public  String  TRAN_ID;
    public  String  CUST_ID;
    public  String  MOBILE_NUMBER;
    public  String  MODE_OF_PAYMENT;
    public  double  COLLECTED_AMOUNT;
    public  Date    COLLECTION_DATETIME;
    public  Date    COLLECTION_FROM_DATE;
    public  Date    COLLECTION_TO_DATE;
    public  String  SYNC_FLAG;
    public  String  SMS_FLAG;
    /**
     * AGENT_ID is not a parameter of the ten-argument constructor, so it stays null until
     * setAGENT_ID is called, yet it is still written to and read from the Parcel.
     */
    public  String  AGENT_ID;

    /**
     * customerData has no constructor parameter and is set only through setCustomerData; it is
     * parceled as a nested Parcelable between SYNC_FLAG and SMS_FLAG.
     */
    private CustomerData customerData;

    /**
     * Leaves every reference field null and the amount at 0.0, so all three dates must be set
     * before the object is written to a Parcel.
     */
    public TransctionData() {
    }

    /**
     * Parameters map one-to-one onto the fields in declaration order, except that AGENT_ID and
     * customerData are left unset.
     */
    public TransctionData(String tRAN_ID, String cUST_ID, String mOBILE_NUMBER, String mODE_OF_PAYMENT,
                          double cOLLECTED_AMOUNT, Date cOLLECTION_DATETIME, Date cOLLECTION_FROM_DATE,
                          Date cOLLECTION_TO_DATE,String SYNC_FLAG,String SMS_FLAG) {
        TRAN_ID = tRAN_ID;
        CUST_ID = cUST_ID;
        MOBILE_NUMBER = mOBILE_NUMBER;
        MODE_OF_PAYMENT = mODE_OF_PAYMENT;
        COLLECTED_AMOUNT = cOLLECTED_AMOUNT;
        COLLECTION_DATETIME = cOLLECTION_DATETIME;
        COLLECTION_FROM_DATE = cOLLECTION_FROM_DATE;
        COLLECTION_TO_DATE = cOLLECTION_TO_DATE;
        this.SYNC_FLAG=SYNC_FLAG;
        this.SMS_FLAG= SMS_FLAG;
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

    public void setSYNC_FLAG(String SYNC_FLAG) {
        this.SYNC_FLAG = SYNC_FLAG;
    }

    public String getTRAN_ID() {
        return TRAN_ID;
    }

    public void setTRAN_ID(String TRAN_ID) {
        this.TRAN_ID = TRAN_ID;
    }

    public String getCUST_ID() {
        return CUST_ID;
    }

    public void setCUST_ID(String CUST_ID) {
        this.CUST_ID = CUST_ID;
    }

    public String getMOBILE_NUMBER() {
        return MOBILE_NUMBER;
    }

    public void setMOBILE_NUMBER(String MOBILE_NUMBER) {
        this.MOBILE_NUMBER = MOBILE_NUMBER;
    }

    public String getMODE_OF_PAYMENT() {
        return MODE_OF_PAYMENT;
    }

    public void setMODE_OF_PAYMENT(String MODE_OF_PAYMENT) {
        this.MODE_OF_PAYMENT = MODE_OF_PAYMENT;
    }

    public double getCOLLECTED_AMOUNT() {
        return COLLECTED_AMOUNT;
    }

    public void setCOLLECTED_AMOUNT(double COLLECTED_AMOUNT) {
        this.COLLECTED_AMOUNT = COLLECTED_AMOUNT;
    }

    public Date getCOLLECTION_DATETIME() {
        return COLLECTION_DATETIME;
    }

    public void setCOLLECTION_DATETIME(Date COLLECTION_DATETIME) {
        this.COLLECTION_DATETIME = COLLECTION_DATETIME;
    }

    public Date getCOLLECTION_FROM_DATE() {
        return COLLECTION_FROM_DATE;
    }

    public void setCOLLECTION_FROM_DATE(Date COLLECTION_FROM_DATE) {
        this.COLLECTION_FROM_DATE = COLLECTION_FROM_DATE;
    }

    public Date getCOLLECTION_TO_DATE() {
        return COLLECTION_TO_DATE;
    }

    public void setCOLLECTION_TO_DATE(Date COLLECTION_TO_DATE) {
        this.COLLECTION_TO_DATE = COLLECTION_TO_DATE;
    }

    /**
     * Returns the same CREATOR instance that the Android framework finds by field name when it
     * rebuilds objects from a Parcel.
     */
    public static Creator<TransctionData> getCreator() {
        return CREATOR;
    }

    /**
     * Returning 0 reports that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is the wire format: adding or moving a write here without the same
        // change in the Parcel constructor shifts every later value, so, for example, the amount's
        // bytes would be read back as a date.
        dest.writeString(getTRAN_ID());
        dest.writeString(getCUST_ID());
        dest.writeString(getMOBILE_NUMBER());
        dest.writeString(getMODE_OF_PAYMENT());
        dest.writeDouble(getCOLLECTED_AMOUNT());
        // getTime() is called on each of the three dates with no null check, so any null date
        // makes this method throw NullPointerException.
        dest.writeLong(getCOLLECTION_DATETIME().getTime());
        dest.writeLong(getCOLLECTION_FROM_DATE().getTime());
        dest.writeLong(getCOLLECTION_TO_DATE().getTime());
        dest.writeString(getSYNC_FLAG());
        // The incoming flags are passed through, so the nested CustomerData is flattened under the
        // same write flags as this record.
        dest.writeParcelable(getCustomerData(), flags);
        dest.writeString(getSMS_FLAG());
        dest.writeString(getAGENT_ID());
    }


    /**
     * The framework requires this exact public static field name to rebuild single objects and
     * arrays of this type.
     */
    public static final Creator<TransctionData> CREATOR = new Creator<TransctionData>() {
        @Override
        public TransctionData createFromParcel(Parcel in) {
            return new TransctionData(in);
        }

        @Override
        public TransctionData[] newArray(int size) {
            return new TransctionData[size];
        }
    };

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    // Reads fields in the same order writeToParcel writes them
    private TransctionData(Parcel in) {

        this.TRAN_ID = in.readString();
        this.CUST_ID = in.readString();
        this.MOBILE_NUMBER = in.readString();
        this.MODE_OF_PAYMENT = in.readString();
        this.COLLECTED_AMOUNT = in.readDouble();
        // Each timestamp is rebuilt from its milliseconds, so the result is a new Date equal to
        // the one written, not the same object.
        this.COLLECTION_DATETIME = new Date(in.readLong());
        this.COLLECTION_FROM_DATE = new Date(in.readLong());
        this.COLLECTION_TO_DATE = new Date(in.readLong());
        this.SYNC_FLAG= in.readString();
        // CustomerData's class loader is passed so the nested object's class can be resolved when
        // another component reads the Parcel.
        customerData = in.readParcelable(CustomerData.class.getClassLoader());
        this.SMS_FLAG= in.readString();
        this.AGENT_ID= in.readString();
    }

    @Override
    public String toString() {
        // The text leaves out customerData and lists fields in a different order from their
        // declarations; the dates print through Date.toString in the default time zone.
        return "TransctionData [" +
                " TRAN_ID=" + TRAN_ID +
                ", CUST_ID=" + CUST_ID +
                ", MOBILE_NUMBER=" + MOBILE_NUMBER +
                ", SYNC_FLAG=" + SYNC_FLAG +
                ", SMS_FLAG=" + SMS_FLAG +
                ", MODE_OF_PAYMENT=" + MODE_OF_PAYMENT +
                ", COLLECTED_AMOUNT=" + COLLECTED_AMOUNT +
                ", COLLECTION_DATETIME=" + COLLECTION_DATETIME +
                ", COLLECTION_FROM_DATE=" + COLLECTION_FROM_DATE +
                ", AGENT_ID=" + AGENT_ID +
                ", COLLECTION_TO_DATE=" + COLLECTION_TO_DATE +
                ", " +
                "]";
    }

    @Override
    public int hashCode() {
        // Because result is reassigned rather than multiplied, the hash is 31 plus the id's hash:
        // TRAN_ID "A" (hash 65) gives 96, and a null id gives 31.
        final int prime = 31;
        int result = 1;
        // Hashes TRAN_ID as text, so a null or non-numeric id hashes like any other.
        result = prime + (TRAN_ID == null ? 0 : TRAN_ID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass() means a subclass instance never equals a TransctionData, even with
        // the same id.
        if (getClass() != obj.getClass())
            return false;
        TransctionData other = (TransctionData) obj;
        // Ids compare with String.equals, so two records with null ids are equal to each other,
        // while ids that differ in case or whitespace are not.
        if (this.TRAN_ID == null ? other.TRAN_ID != null : !this.TRAN_ID.equals(other.TRAN_ID))
            return false;
        return true;
    }


}
