/*
 * Holds one complaint record as mutable strings: complaint id, customer id, name, mobile, phone,
 * area and address, description, type, date and three more identifier fields. Every field is
 * public and each getter or setter reads or writes one field unchanged, so callers can use either
 * path, and nothing is validated or converted.
 */
package com.soldaza.Model;

public class Complaints {

	/**
	 * There is no constructor, so every field starts null and stays null until a caller sets it.
	 * cust_Mobile and cust_phone are separate fields with their own accessors.
	 */
	public String comp_ID,cust_ID,cust_Name,cust_Mobile,cust_Area,cust_Address,cust_phone,cmp_desp;
	public String cmp_Agent_id,cust_mng_id,operator_id;
	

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

	public String getCmp_desp() {
		return cmp_desp;
	}

	public void setCmp_desp(String cmp_desp) {
		this.cmp_desp = cmp_desp;
	}

	/**
	 * cmp_Type and cmp_Date are declared after some accessors but work like the other public
	 * String fields. The date is plain text with no format enforced.
	 */
	public String cmp_Type,cmp_Date;
	
	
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
	
	public void setCmp_Date(String cmp_Date) {
		this.cmp_Date = cmp_Date;
	}

	public String getCust_phone() {
		return cust_phone;
	}

	public void setCust_phone(String cust_phone) {
		this.cust_phone = cust_phone;
	}

	
	
}
