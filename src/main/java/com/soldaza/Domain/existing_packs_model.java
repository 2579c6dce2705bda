/*
 * Carries one pack's name, id, subscription status and three amounts as plain strings, set through
 * the constructor or the setters and read back through the getters.
 */
package com.soldaza.Domain;

public class existing_packs_model {

    /**
     * Fields have no access modifier, so classes in the same package can read and write them
     * directly. The amounts are text, so no arithmetic or number formatting happens here.
     */
    String pack_name,total_amount,subs_status,tax_amount,base_amount,pack_id;

    /**
     * Argument order is name, total, status, tax, base, id; all six are Strings, so a swapped pair
     * compiles without error.
     */
    public existing_packs_model(String pack_name, String total_amount, String subs_status, String tax_amount, String base_amount, String pack_id) {
        this.pack_name = pack_name;
        this.total_amount = total_amount;
        this.subs_status = subs_status;
        this.tax_amount = tax_amount;
        this.base_amount = base_amount;
        this.pack_id = pack_id;
    }
    public existing_packs_model() {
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

}
