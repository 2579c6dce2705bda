/*
 * Carries a complaint joined with customer details in fifteen public String fields: customer
 * number and id, name, area, address, city, phone, complaint id, type, detail, complaint and
 * creation dates, agent id, status and remarks. An instance can be built empty and filled field by
 * field, or built in one call with the fifteen-argument constructor. Both paths write the same
 * public fields, which callers can also assign directly. No value is parsed or checked, so dates,
 * status and ids hold whatever text the caller supplies.
 */
package com.soldaza.Model;

public class ComplaintsList {


    public String CUST_NUM;
    public String CUSTOMER_ID;
    public String NAME;
    public String AREA;
    public String ADDRESS;
    public String CITY;
    public String PHONE;
    public String COMP_ID;
    public String CMP_TYPE;
    public String CMP_DETAIL;
    public String COMP_DATE;
    public String CREATED_DATE;
    public String AGENT_ID;
    public String COMP_STATUS;
    public String REMARKS;

    /**
     * Leaves all fifteen fields null, for callers that fill values one at a time.
     */
    public ComplaintsList(){

    }

    /**
     * All fifteen arguments are positional Strings, so the compiler cannot catch a swapped pair.
     * Callers must keep this order: customer number, customer id, name, area, address, city,
     * phone, complaint id, type, detail, complaint date, created date, agent id, status, remarks.
     */
    public ComplaintsList(String cUST_NUM, String cUSTOMER_ID, String nAME,
			String aREA, String aDDRESS, String cITY, String pHONE,
			String cOMP_ID, String cMP_TYPE, String cMP_DETAIL,
			String cOMP_DATE, String cREATED_DATE, String aGENT_ID,
			String cOMP_STATUS, String rEMARKS) {
		// Calls Object's constructor, which Java would insert implicitly anyway.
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
		REMARKS = rEMARKS;
	}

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
	public String getREMARKS() {
		return REMARKS;
	}
	public void setREMARKS(String rEMARKS) {
		REMARKS = rEMARKS;
	}




}
