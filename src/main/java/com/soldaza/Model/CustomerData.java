/*
 * Represents one customer's billing and collection record: identifiers, name, contact and location
 * text, an STB value, four bill amounts as doubles, a subscription pack, two flags, the last
 * collection and a service status. Parcelable lets it pass between Android components:
 * writeToParcel flattens all nineteen fields, and the private Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Equality and hashing look only at Cust_id, so sets
 * and maps treat two records with the same id as one. Two comparators sort records by
 * CUST_MANAGED_ID, one as written and one after upper-casing.
 */
package com.soldaza.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class CustomerData  implements Parcelable {


    public String Cust_id;
    /**
     * CUST_MANAGED_ID is the key both comparators sort on, while Cust_id alone decides equals and
     * hashCode. Nothing here ties the two together.
     */
    public String CUST_MANAGED_ID;
    public String NAME;
    public String STB;
    public String ADDRESS;
    public String AREA;
    public String CITY;
    public String PHONE;
    /**
     * ALIAS_NAME is not a constructor argument, so it stays null unless setALIAS_NAME is called.
     * It is still parcelled, as the last value.
     */
    public String ALIAS_NAME;
    /**
     * The five double fields default to 0.0 under the empty constructor. They travel through the
     * parcel with writeDouble and readDouble, not as strings.
     */
    public double EXCESSAMOUNT;
    public double PREVIOUS_BALANCE;
    public double CURRENT_BILL_AMNT;                                 
    public double FINAL_BILL_AMNT;
    public String SUBSCRIPTION_PACK;
    /**
     * COLLECTION_FLAG and SYNC_FLAG are free text; this class never checks or interprets their
     * values.
     */
    public String COLLECTION_FLAG;
    public String SYNC_FLAG;
    public double LASTCOLLECTEDAMOUNT;
    public String LASTCOLLECTEDDATE;
    public String SERVICE_STATUS;

    public String getALIAS_NAME() {
        return ALIAS_NAME;
    }

    public void setALIAS_NAME(String ALIAS_NAME) {
        this.ALIAS_NAME = ALIAS_NAME;
    }

    public String getSERVICE_STATUS() {
        return SERVICE_STATUS;
    }

    public void setSERVICE_STATUS(String SERVICE_STATUS) {
        this.SERVICE_STATUS = SERVICE_STATUS;
    }

    /**
     * Leaves every String null and every double 0.0, for callers that fill the record through
     * setters or public fields.
     */
    public CustomerData() {

    }

    /**
     * Takes eighteen values in the same order writeToParcel writes its first eighteen; ALIAS_NAME
     * is the one field left out. The parameter SYN_FLAG lands in SYNC_FLAG. NAME being final only
     * stops it being reassigned inside this body.
     */
    public CustomerData(String cust_id, String CUST_MANAGED_ID, final String NAME, String STB, String ADDRESS, String AREA, String CITY, String PHONE,
                        double EXCESSAMOUNT, double PREVIOUS_BALANCE, double CURRENT_BILL_AMNT, double FINAL_BILL_AMNT,
                        String SUBSCRIPTION_PACK, String COLLECTION_FLAG, String SYN_FLAG, double LASTCOLLECTEDAMOUNT,
                        String LASTCOLLECTEDDATE, String SERVICE_STATUS) {

        this.Cust_id = cust_id;
        this.CUST_MANAGED_ID = CUST_MANAGED_ID;
        this.NAME = NAME;
        this.STB = STB;
        this.ADDRESS = ADDRESS;
        this.AREA = AREA;
        this.CITY = CITY;
        this.PHONE = PHONE;
        this.EXCESSAMOUNT = EXCESSAMOUNT;
        this.PREVIOUS_BALANCE = PREVIOUS_BALANCE;
        this.CURRENT_BILL_AMNT = CURRENT_BILL_AMNT;
        this.FINAL_BILL_AMNT = FINAL_BILL_AMNT;
        this.SUBSCRIPTION_PACK = SUBSCRIPTION_PACK;
        this.COLLECTION_FLAG = COLLECTION_FLAG;
        this.SYNC_FLAG = SYN_FLAG;
        this.LASTCOLLECTEDAMOUNT = LASTCOLLECTEDAMOUNT;
        this.LASTCOLLECTEDDATE = LASTCOLLECTEDDATE;
        this.SERVICE_STATUS = SERVICE_STATUS;
    }

    public String getCust_id() {
        return Cust_id;
    }

    public void setCust_id(String cust_id) {
        this.Cust_id = cust_id;
    }

    public double getLASTCOLLECTEDAMOUNT() {
        return LASTCOLLECTEDAMOUNT;
    }

    public void setLASTCOLLECTEDAMOUNT(double lASTCOLLECTEDAMOUNT) {
        this.LASTCOLLECTEDAMOUNT = lASTCOLLECTEDAMOUNT;
    }

    public String getLASTCOLLECTEDDATE() {
        return LASTCOLLECTEDDATE;
    }

    public void setLASTCOLLECTEDDATE(String lASTCOLLECTEDDATE) {
        this.LASTCOLLECTEDDATE = lASTCOLLECTEDDATE;
    }

    public String getCUST_MANAGED_ID() {
        return CUST_MANAGED_ID;
    }

    public void setCUST_MANAGED_ID(String cUST_MANAGED_ID) {
        CUST_MANAGED_ID = cUST_MANAGED_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getSTB() {
        return STB;
    }

    public void setSTB(String sTB) {
        STB = sTB;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String aDDRESS) {
        ADDRESS = aDDRESS;
    }

    public String getAREA() {
        return AREA;
    }

    public void setAREA(String aREA) {
        AREA = aREA;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String cITY) {
        CITY = cITY;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String pHONE) {
        PHONE = pHONE;
    }

    public double getEXCESSAMOUNT() {
        return EXCESSAMOUNT;
    }

    public void setEXCESSAMOUNT(double eXCESSAMOUNT) {
        EXCESSAMOUNT = eXCESSAMOUNT;
    }

    public double getPREVIOUS_BALANCE() {
        return PREVIOUS_BALANCE;
    }

    public void setPREVIOUS_BALANCE(double pREVIOUS_BALANCE) {
        PREVIOUS_BALANCE = pREVIOUS_BALANCE;
    }

    public double getCURRENT_BILL_AMNT() {
        return CURRENT_BILL_AMNT;
    }

    public void setCURRENT_BILL_AMNT(double cURRENT_BILL_AMNT) {
        CURRENT_BILL_AMNT = cURRENT_BILL_AMNT;
    }

    public double getFINAL_BILL_AMNT() {
        return FINAL_BILL_AMNT;
    }

    public void setFINAL_BILL_AMNT(double fINAL_BILL_AMNT) {
        FINAL_BILL_AMNT = fINAL_BILL_AMNT;
    }

    public String getSUBSCRIPTION_PACK() {
        return SUBSCRIPTION_PACK;
    }

    public void setSUBSCRIPTION_PACK(String sUBSCRIPTION_PACK) {
        SUBSCRIPTION_PACK = sUBSCRIPTION_PACK;
    }

    public String getCOLLECTION_FLAG() {
        return COLLECTION_FLAG;
    }

    public void setCOLLECTION_FLAG(String cOLLECTION_FLAG) {
        COLLECTION_FLAG = cOLLECTION_FLAG;
    }

    public String getSYNC_FLAG() {
        return SYNC_FLAG;
    }

    public void setSYNC_FLAG(String sYNC_FLAG) {
        this.SYNC_FLAG = sYNC_FLAG;
    }

    /**
     * Returns 0 because the parcel carries only strings and doubles, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 19 fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field here must be mirrored there, or every later value
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getCust_id());
        dest.writeString(getCUST_MANAGED_ID());
        dest.writeString(getNAME());
        dest.writeString(getSTB());
        dest.writeString(getADDRESS());
        dest.writeString(getAREA());
        dest.writeString(getCITY());
        dest.writeString(getPHONE());
        dest.writeDouble(getEXCESSAMOUNT());
        dest.writeDouble(getPREVIOUS_BALANCE());
        dest.writeDouble(getCURRENT_BILL_AMNT());
        dest.writeDouble(getFINAL_BILL_AMNT());
        dest.writeString(getSUBSCRIPTION_PACK());
        dest.writeString(getCOLLECTION_FLAG());
        dest.writeString(getSYNC_FLAG());
        dest.writeDouble(getLASTCOLLECTEDAMOUNT());
        dest.writeString(getLASTCOLLECTEDDATE());
        dest.writeString(getSERVICE_STATUS());
        dest.writeString(getALIAS_NAME());
    }

    /**
     * Android finds this creator by the exact public static final name CREATOR. createFromParcel
     * hands the parcel to the private constructor, and newArray sizes arrays when lists of records
     * are unparcelled.
     */
    public static final Parcelable.Creator<CustomerData> CREATOR = new Creator<CustomerData>() {

        @Override
        public CustomerData createFromParcel(Parcel source) {

            return new CustomerData(source);
        }

        @Override
        public CustomerData[] newArray(int size) {

            return new CustomerData[size];
        }

    };

    /**
     * Reads in the same order writeToParcel writes: eight strings, four doubles, three strings,
     * one double, then three strings.
     */
    private CustomerData(Parcel in) {

        Cust_id = in.readString();
        CUST_MANAGED_ID = in.readString();
        NAME = in.readString();
        STB = in.readString();
        ADDRESS = in.readString();
        AREA = in.readString();
        CITY = in.readString();
        PHONE = in.readString();
        EXCESSAMOUNT = in.readDouble();
        PREVIOUS_BALANCE = in.readDouble();
        CURRENT_BILL_AMNT = in.readDouble();
        FINAL_BILL_AMNT = in.readDouble();
        SUBSCRIPTION_PACK = in.readString();
        COLLECTION_FLAG = in.readString();
        SYNC_FLAG = in.readString();
        LASTCOLLECTEDAMOUNT = in.readDouble();
        LASTCOLLECTEDDATE = in.readString();
        SERVICE_STATUS = in.readString();
        ALIAS_NAME = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        // result starts true, so the same-object branch and a matching id need no further
        // assignment. Only a null argument, a different runtime class or a different Cust_id turns
        // it false. Because getClass is compared, a subclass instance never equals a CustomerData.
        boolean result = true;
        if (this == obj) {
            result =  true;
        }
        else if (obj == null) {
            result = false;
        }
        else if (getClass() != obj.getClass()) {
            result = false;
        }
        else {
            CustomerData other = (CustomerData) obj;

            // This check is null-safe: two null ids are equal, while a null and a non-null id are
            // not. Records with ids "C1" and "C1" are equal even when their names or balances
            // differ.
            if (Cust_id == null ? other.Cust_id != null : !Cust_id.equals(other.Cust_id)) {
                result = false;
            }
        }


        return result;
    }

    /**
     * Hashes Cust_id alone, the one field equals compares, so equal records share a hash.
     */
    @Override
    public int hashCode() {
        return Cust_id == null ? 0 : Cust_id.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field except SERVICE_STATUS and ALIAS_NAME, and labels STB as STB_BOX, so
        // log text and field names do not match one for one.
        return "CustomerData{" +
                "Cust_id='" + Cust_id + '\'' +
                ", CUST_MANAGED_ID='" + CUST_MANAGED_ID + '\'' +
                ", NAME='" + NAME + '\'' +
                ", STB_BOX='" + STB + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                ", AREA='" + AREA + '\'' +
                ", CITY='" + CITY + '\'' +
                ", PHONE='" + PHONE + '\'' +
                ", EXCESSAMOUNT=" + EXCESSAMOUNT +
                ", PREVIOUS_BALANCE=" + PREVIOUS_BALANCE +
                ", CURRENT_BILL_AMNT=" + CURRENT_BILL_AMNT +
                ", FINAL_BILL_AMNT=" + FINAL_BILL_AMNT +
                ", SUBSCRIPTION_PACK='" + SUBSCRIPTION_PACK + '\'' +
                ", COLLECTION_FLAG='" + COLLECTION_FLAG + '\'' +
                ", SYNC_FLAG='" + SYNC_FLAG + '\'' +
                ", LASTCOLLECTEDAMOUNT=" + LASTCOLLECTEDAMOUNT +
                ", LASTCOLLECTEDDATE='" + LASTCOLLECTEDDATE + '\'' +
                '}';
    }

    /**
     * Compares CUST_MANAGED_ID with String.compareTo, which is case-sensitive and goes character
     * by character. "A10" sorts before "A9" because '1' precedes '9', and "B" sorts before "a"
     * because uppercase letters have lower codes. A null managed id on either record throws
     * NullPointerException.
     */
    public static class custIDComparator implements Comparator<CustomerData> {

        @Override
        public int compare(CustomerData p1, CustomerData p2) {

            String custID1 = p1.getCUST_MANAGED_ID();
            String custID2 = p2.getCUST_MANAGED_ID();

            return custID1.compareTo(custID2);
        }

    }

    /**
     * Uses the same key as custIDComparator, but upper-cases both ids first using the default
     * locale. So "ab" and "AB" compare equal, and "a" now sorts before "B". Null ids throw here
     * too. This static field and the nested class differ only in the case of their names.
     */
    public static Comparator<CustomerData> CustIDComparator = new Comparator<CustomerData>() {

        @Override
        public int compare(CustomerData s1, CustomerData s2) {
            String CustomerId1 = s1.getCUST_MANAGED_ID().toUpperCase();
            String CustomerId2 = s2.getCUST_MANAGED_ID().toUpperCase();

            return CustomerId1.compareTo(CustomerId2);
        }

    };

}
