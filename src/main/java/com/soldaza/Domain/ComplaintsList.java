/*
 * Stores one complaint row as sixteen strings covering the customer, the complaint itself, its
 * dates, agent, status, closure and remarks. Values are set all at once through the
 * sixteen-argument constructor, or one at a time through the public fields or the setters. Nothing
 * here checks or converts them, so dates and status stay as whatever text the caller passes.
 */
package com.soldaza.Domain;

/**
 * Complaint Data of Customers
 */
public class ComplaintsList {

	public String getCUST_NUM() {
		return CUST_NUM;
	}
	public void setCUST_NUM(String cUST_NUM) {
		CUST_NUM = cUST_NUM;
	}
	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}
	public void setCUSTOMER_ID(String cUSTOMER_ID) {
		CUSTOMER_ID = cUSTOMER_ID;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getAREA() {
		return AREA;
	}
	public void setAREA(String aREA) {
		AREA = aREA;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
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
	public String getCOMP_ID() {
		return COMP_ID;
	}
	public void setCOMP_ID(String cOMP_ID) {
		COMP_ID = cOMP_ID;
	}
	public String getCMP_TYPE() {
		return CMP_TYPE;
	}
	public void setCMP_TYPE(String cMP_TYPE) {
		CMP_TYPE = cMP_TYPE;
	}
	public String getCMP_DETAIL() {
		return CMP_DETAIL;
	}
	public void setCMP_DETAIL(String cMP_DETAIL) {
		CMP_DETAIL = cMP_DETAIL;
	}
	public String getCOMP_DATE() {
		return COMP_DATE;
	}
	public void setCOMP_DATE(String cOMP_DATE) {
		COMP_DATE = cOMP_DATE;
	}
	public String getCREATED_DATE() {
		return CREATED_DATE;
	}
	public void setCREATED_DATE(String cREATED_DATE) {
		CREATED_DATE = cREATED_DATE;
	}
	public String getAGENT_ID() {
		return AGENT_ID;
	}
	public void setAGENT_ID(String aGENT_ID) {
		AGENT_ID = aGENT_ID;
	}
	public String getCOMP_STATUS() {
		return COMP_STATUS;
	}
	public void setCOMP_STATUS(String cOMP_STATUS) {
		COMP_STATUS = cOMP_STATUS;
	}
	public String getCLOSURE_DATE() {
		return CLOSURE_DATE;
	}
	public void setCLOSURE_DATE(String cLOSURE_DATE) {
		CLOSURE_DATE = cLOSURE_DATE;
	}
	public String getREMARKS() {
		return REMARKS;
	}
	public void setREMARKS(String rEMARKS) {
		REMARKS = rEMARKS;
	}
	/**
	 * The fields are public, so callers can skip the setters. The setters assign them without
	 * "this." because each parameter differs from its field only in the case of its first letter.
	 */
	public String CUST_NUM,CUSTOMER_ID, NAME, AREA,ADDRESS,CITY,PHONE,COMP_ID,CMP_TYPE,CMP_DETAIL,
	COMP_DATE,CREATED_DATE,AGENT_ID,COMP_STATUS,CLOSURE_DATE,REMARKS;
	/**
	 * Arguments map one-to-one onto the fields in their declared order. Swapping two neighbouring
	 * String arguments, such as COMP_DATE and CREATED_DATE, still compiles and stores each value
	 * in the wrong field.
	 */
	public ComplaintsList(String cUST_NUM, String cUSTOMER_ID, String nAME,
			String aREA, String aDDRESS, String cITY, String pHONE,
			String cOMP_ID, String cMP_TYPE, String cMP_DETAIL,
			String cOMP_DATE, String cREATED_DATE, String aGENT_ID,
			String cOMP_STATUS, String cLOSURE_DATE, String rEMARKS) {
		super();
		CUST_NUM = cUST_NUM;
		CUSTOMER_ID = cUSTOMER_ID;
		NAME = nAME;
		AREA = aREA;
		ADDRESS = aDDRESS;
		CITY = cITY;
		PHONE = pHONE;
		COMP_ID = cOMP_ID;
		CMP_TYPE = cMP_TYPE;
		CMP_DETAIL = cMP_DETAIL;
		COMP_DATE = cOMP_DATE;
		CREATED_DATE = cREATED_DATE;
		AGENT_ID = aGENT_ID;
		COMP_STATUS = cOMP_STATUS;
		CLOSURE_DATE = cLOSURE_DATE;
		REMARKS = rEMARKS;
	}
	/**
	 * Leaves every field null, for callers that fill values later through the setters.
	 */
	public ComplaintsList() {
	}
		
	
	

}
