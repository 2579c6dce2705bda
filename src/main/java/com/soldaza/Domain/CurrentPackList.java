/*
 * Represents one pack with its name, status, ids and amounts held as strings. Identity rests on
 * pack name, pack id and product id only. Both equals and hashCode use those three, so two
 * instances with different amounts or status still count as the same pack in sets and maps.
 */
package com.soldaza.Domain;

import java.util.Objects;

public class CurrentPackList {

	
	String pack_name;
	String total_amount;
	String subs_status;
	String tax_amount;
	String base_amount;
	String pack_id;
	String prod_id;
	public CurrentPackList(String pack_name, String total_amount,
			String subs_status, String tax_amount, String base_amount,
			String pack_id, String prod_id) {
		super();
		this.pack_name = pack_name;
		this.total_amount = total_amount;
		this.subs_status = subs_status;
		this.tax_amount = tax_amount;
		this.base_amount = base_amount;
		this.pack_id = pack_id;
		this.prod_id = prod_id;
	}
	public CurrentPackList()
	{
	}
	public String getPack_name() {
		return pack_name;
	}
	public void setPack_name(String pack_name) {
		this.pack_name = pack_name;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getSubs_status() {
		return subs_status;
	}
	public void setSubs_status(String subs_status) {
		this.subs_status = subs_status;
	}
	public String getTax_amount() {
		return tax_amount;
	}
	public void setTax_amount(String tax_amount) {
		this.tax_amount = tax_amount;
	}
	public String getBase_amount() {
		return base_amount;
	}
	public void setBase_amount(String base_amount) {
		this.base_amount = base_amount;
	}
	public String getPack_id() {
		return pack_id;
	}
	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}
	public String getProd_id() {
		return prod_id;
	}
	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}
	@Override
	public String toString() {
		// Joins name and total with an at sign; for example, a pack named Basic with total 250
		// prints as Basic@250.
		return this.pack_name + "@" + this.total_amount;
	}
	@Override
	public boolean equals(Object obj) {

		// The result stays false for null or for any argument that is not a CurrentPackList.
		boolean ret = false;

		if (obj instanceof CurrentPackList) {
			CurrentPackList other = (CurrentPackList) obj;
			// pack_name is compared by calling equals on the other object's name. pack_id and
			// prod_id treat null on both sides as equal, so two packs with the same name and pack
			// id and a null prod_id on each are equal.
			if (other.getPack_name().equals(this.pack_name)
					&& (other.getPack_id() == null ? this.pack_id == null : other.getPack_id().equals(this.pack_id))
					&& (other.getProd_id() == null ? this.prod_id == null : other.getProd_id().equals(this.prod_id))) {
				ret = true;
			}

		}

		return ret;
	}
	/**
	 * Hashes the same three fields equals compares, so equal packs share a hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(pack_name, pack_id, prod_id);
	}
	
	
}
