/*
 * Carries one complaint record with its operator, customer and agent details as plain strings. All
 * thirteen fields are public and can be used directly or through the matching getter and setter
 * pairs. The class declares no constructor, so it has only Java's default one, and a new instance
 * starts with every field null until set.
 */
package com.soldaza.Domain;

public class Complaints {

	public String getOperator_id() {
		return operator_id;
	}
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}
	public String getCust_mng_id() {
		return cust_mng_id;
	}
	public void setCust_mng_id(String cust_mng_id) {
		this.cust_mng_id = cust_mng_id;
	}
	public String  getCmp_desp() {
		return cmp_desp;
	}
	public void setCmp_desp(String cmp_desp) {
		this.cmp_desp = cmp_desp;
	}
	public String getComp_ID() {
		return comp_ID;
	}
	public void setComp_ID(String comp_ID) {
		this.comp_ID = comp_ID;
	}
	public String getCust_ID() {
		return cust_ID;
	}
	public void setCust_ID(String cust_ID) {
		this.cust_ID = cust_ID;
	}
	public String getCust_Name() {
		return cust_Name;
	}
	public void setCust_Name(String cust_Name) {
		this.cust_Name = cust_Name;
	}
	public String getCust_Mobile() {
		return cust_Mobile;
	}
	public void setCust_Mobile(String cust_Mobile) {
		this.cust_Mobile = cust_Mobile;
	}
	public String getCust_Area() {
		return cust_Area;
	}
	public void setCust_Area(String cust_Area) {
		this.cust_Area = cust_Area;
	}
	public String getCust_Address() {
		return cust_Address;
	}
	public void setCust_Address(String cust_Address) {
		this.cust_Address = cust_Address;
	}
	public String getCmp_Agent_id() {
		return cmp_Agent_id;
	}
	public void setCmp_Agent_id(String cmp_Agent_id) {
		this.cmp_Agent_id = cmp_Agent_id;
	}
	public String getCmp_Type() {
		return cmp_Type;
	}
	public void setCmp_Type(String cmp_Type) {
		this.cmp_Type = cmp_Type;
	}
	public String getCmp_Date() {
		return cmp_Date;
	}
	/**
	 * The parameter name differs from the field, but the value goes straight into cmp_Date and
	 * stays as text with no date parsing.
	 */
	public void setCmp_Date(String date) {
		this.cmp_Date = date;
	}
	public String getCust_phone() {
		return cust_phone;
	}
	public void setCust_phone(String cust_phone) {
		this.cust_phone = cust_phone;
	}
	/**
	 * The fields are declared after the accessors, which Java allows; cust_Mobile and cust_phone
	 * are separate fields with separate accessors.
	 */
	public String operator_id,cust_mng_id, cmp_desp,comp_ID, cust_ID, cust_Name, cust_Mobile, cust_phone, cust_Area,cust_Address,
							cmp_Agent_id, cmp_Type, cmp_Date;
	
	
}
