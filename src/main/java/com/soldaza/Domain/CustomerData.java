/*
 * Models one customer's account for collection: identity, contact, set-top box, bill amounts as
 * doubles, pack, flags and last collection. It implements Android's Parcelable so instances can
 * pass between components. writeToParcel writes nineteen values in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Equality and
 * hashing rest on Cust_id alone, while two comparators order customers by CUST_MANAGED_ID, one
 * ignoring case and one not.
 */
package com.soldaza.Domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class CustomerData implements Parcelable {

	/**
	 * Upper-cases both CUST_MANAGED_ID values before comparing, so the order ignores case: abc
	 * sorts before ABD because ABC is less than ABD. The comparison is lexical, so C10 sorts
	 * before C9. A null managed ID throws NullPointerException.
	 */
	public static Comparator<CustomerData> CustIDComparator = new Comparator<CustomerData>() {

		public int compare(CustomerData s1, CustomerData s2) {
			String CustomerId1 = s1.getCUST_MANAGED_ID().toUpperCase();
			String CustomerId2 = s2.getCUST_MANAGED_ID().toUpperCase();
			return CustomerId1.compareTo(CustomerId2);
		}
	};
	public String getALIAS_NAME() {
		return ALIAS_NAME;
	}

	public void setALIAS_NAME(String aLIAS_NAME) {
		ALIAS_NAME = aLIAS_NAME;
	}

	/**
	 * The eighteen-argument constructor does not take this field, so there it stays null until
	 * setALIAS_NAME is called; it is still written to and read from the parcel.
	 */
	public String ALIAS_NAME;

	public String getSERVICE_STATUS() {
		return SERVICE_STATUS;
	}

	public void setSERVICE_STATUS(String sERVICE_STATUS) {
		SERVICE_STATUS = sERVICE_STATUS;
	}

	public String Cust_id;
	public String CUST_MANAGED_ID;
	public String NAME;
	public String STB;
	public String ADDRESS;
	public String AREA;
	public String CITY;
	public String PHONE;
	/**
	 * Money fields are doubles here, not strings; the parcel code writes them with writeDouble and
	 * reads them with readDouble.
	 */
	public double EXCESSAMOUNT;
	public double PREVIOUS_BALANCE;
	public double CURRENT_BILL_AMNT;
	public double FINAL_BILL_AMNT;
	public String SUBSCRIPTION_PACK;
	public String COLLECTION_FLAG;
	public String SYNC_FLAG;
	public double LASTCOLLECTEDAMOUNT;
	public String LASTCOLLECTEDDATE;
    public String SERVICE_STATUS;
    
    
    
	/**
	 * Leaves the strings null and the doubles at 0.0, for callers that fill fields through the
	 * setters.
	 */
	public CustomerData() {

		
		
	}
	
	
	/**
	 * Sets every field except ALIAS_NAME, in the same order as the parameters.
	 */
	public CustomerData(String cust_id, String cUST_MANAGED_ID, String nAME,
			String sTB, String aDDRESS, String aREA, String cITY, String pHONE,
			double eXCESSAMOUNT, double pREVIOUS_BALANCE,
			double cURRENT_BILL_AMNT, double fINAL_BILL_AMNT,
			String sUBSCRIPTION_PACK, String cOLLECTION_FLAG, String sYNC_FLAG,
			double lASTCOLLECTEDAMOUNT, String lASTCOLLECTEDDATE,String sERVICE_STATUS) {
		super();
		this.Cust_id = cust_id;
		this.CUST_MANAGED_ID = cUST_MANAGED_ID;
		this.NAME = nAME;
		this.STB = sTB;
		this.ADDRESS = aDDRESS;
		this.AREA = aREA;
		this.CITY = cITY;
		this.PHONE = pHONE;
		this.EXCESSAMOUNT = eXCESSAMOUNT;
		this.PREVIOUS_BALANCE = pREVIOUS_BALANCE;
		this.CURRENT_BILL_AMNT = cURRENT_BILL_AMNT;
		this.FINAL_BILL_AMNT = fINAL_BILL_AMNT;
		this.SUBSCRIPTION_PACK = sUBSCRIPTION_PACK;
		this.COLLECTION_FLAG = cOLLECTION_FLAG;
		this.SYNC_FLAG = sYNC_FLAG;
		this.LASTCOLLECTEDAMOUNT = lASTCOLLECTEDAMOUNT;
		this.LASTCOLLECTEDDATE = lASTCOLLECTEDDATE;
		this.SERVICE_STATUS = sERVICE_STATUS;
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
		LASTCOLLECTEDAMOUNT = lASTCOLLECTEDAMOUNT;
	}

	public String getLASTCOLLECTEDDATE() {
		return LASTCOLLECTEDDATE;
	}

	public void setLASTCOLLECTEDDATE(String lASTCOLLECTEDDATE) {
		LASTCOLLECTEDDATE = lASTCOLLECTEDDATE;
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
		SYNC_FLAG = sYNC_FLAG;
	}

	@Override
	public int describeContents() {
		
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is a contract with the Parcel constructor: eight strings, four doubles,
		// three strings, one double, then three strings. Adding, removing or reordering a field
		// here without the same change there shifts every later value into the wrong field.
		dest.writeString(this.getCust_id());
		dest.writeString(this.getCUST_MANAGED_ID());
		dest.writeString(this.getNAME());
		dest.writeString(this.getSTB());
		dest.writeString(this.getADDRESS());
		dest.writeString(this.getAREA());
		dest.writeString(this.getCITY());
		dest.writeString(this.getPHONE());
		dest.writeDouble(this.getEXCESSAMOUNT());
		dest.writeDouble(this.getPREVIOUS_BALANCE());
		dest.writeDouble(this.getCURRENT_BILL_AMNT());
		dest.writeDouble(this.getFINAL_BILL_AMNT());
		dest.writeString(this.getSUBSCRIPTION_PACK());
		dest.writeString(this.getCOLLECTION_FLAG());
		dest.writeString(this.getSYNC_FLAG());
		dest.writeDouble(this.getLASTCOLLECTEDAMOUNT());
		dest.writeString(this.getLASTCOLLECTEDDATE());
		dest.writeString(this.getSERVICE_STATUS());
		dest.writeString(this.getALIAS_NAME());

	}
	/**
	 * Android uses this static field to rebuild CustomerData from a parcel and to allocate typed
	 * arrays.
	 */
	public static final Parcelable.Creator<CustomerData> CREATOR = new Parcelable.Creator<CustomerData>() {
		public CustomerData createFromParcel(Parcel in) {
			return new CustomerData(in);
		}

		public CustomerData[] newArray(int size) {
			return new CustomerData[size];
		}
	};
	private CustomerData(Parcel in) {

		// Reads mirror writeToParcel value for value; any mismatch in type or order shifts all the
		// fields that follow.
		this.Cust_id= in.readString();
		this.CUST_MANAGED_ID=in.readString();
		this.NAME=in.readString();
		this.STB=in.readString();
		this. ADDRESS=in.readString();
		this.AREA=in.readString();
		this.CITY=in.readString();
		this.PHONE=in.readString();
		this.EXCESSAMOUNT=in.readDouble();
		this.PREVIOUS_BALANCE=in.readDouble();
		this.CURRENT_BILL_AMNT=in.readDouble();
		this.FINAL_BILL_AMNT=in.readDouble();
		this.SUBSCRIPTION_PACK=in.readString();
		this.COLLECTION_FLAG=in.readString();
		this.SYNC_FLAG=in.readString();
        this.LASTCOLLECTEDAMOUNT = in.readDouble();
        this.LASTCOLLECTEDDATE = in.readString();
		this.SERVICE_STATUS = in.readString();
		this.ALIAS_NAME = in.readString();
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
		{
			return true;
		}
			if (obj == null)
			{
				return false;
			}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// CustomerData, even with the same Cust_id.
		if (getClass() != obj.getClass())
		{
			return false;
		}
			CustomerData other = (CustomerData) obj;
			// Only Cust_id decides equality: two records with the same id but different names or
			// balances are equal, and two null ids are equal.
			if (Cust_id == null ? other.Cust_id != null : !Cust_id.equals(other.Cust_id))
			{
				return false;
			}
			return true;
	}

	/**
	 * Hashes Cust_id alone, the one field equals compares.
	 */
	@Override
	public int hashCode() {
		return Cust_id == null ? 0 : Cust_id.hashCode();
	}



	/**
	 * Uses the same key as CustIDComparator but is case-sensitive. Comparing abc with ABD gives a
	 * positive result because lower-case a sorts after upper-case A, the reverse of
	 * CustIDComparator. A null managed ID on either side throws NullPointerException.
	 */
	public static class custIDComparator implements Comparator<CustomerData> {

	public int compare(CustomerData p1, CustomerData p2) {
		String custID1 = p1.getCUST_MANAGED_ID();
		String custID2 = p2.getCUST_MANAGED_ID();
		return custID1.compareTo(custID2);
	}

	}


	@Override
	public String toString() {
		// Lists every field except SERVICE_STATUS and ALIAS_NAME, and labels STB as STB_BOX.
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
}
