/*
 * Holds a pack's id, description, prices and product id as text plus a selection flag, and defines
 * identity by subs_id alone, so hash sets treat packs with one id as one entry.
 */
package com.soldaza.Domain;

public class PackageList {
    String subs_id;
    String subs_desc;
    String subs_prc;
    String tax_amnt;
    String subs_grnd_tot_prc;
    String prod_id;

    /**
     * The selection flag is left out of equals and hashCode, so toggling it never moves a pack
     * inside a hash-based set.
     */
    private boolean isSelcted;

    public PackageList(String subs_id, String subs_desc, String subs_prc, String tax_amnt, String subs_grnd_tot_prc, String prod_id) {
        this.subs_id = subs_id;
        this.subs_desc = subs_desc;
        this.subs_prc = subs_prc;
        this.tax_amnt = tax_amnt;
        this.subs_grnd_tot_prc = subs_grnd_tot_prc;
        this.prod_id = prod_id;
    }

    public PackageList() {
    }


    /**
     * Fills only the id and description; the price, tax, total and product fields stay null, and
     * the flag starts false.
     */
    public PackageList(String subs_id, String subs_desc) {
        this();
        this.subs_id = subs_id;
        this.subs_desc = subs_desc;
    }


    public String getSubs_id() {
        return subs_id;
    }

    public void setSubs_id(String subs_id) {
        this.subs_id = subs_id;
    }

    public String getSubs_desc() {
        return subs_desc;
    }

    public void setSubs_desc(String subs_desc) {
        this.subs_desc = subs_desc;
    }

    public String getSubs_prc() {
        return subs_prc;
    }

    public void setSubs_prc(String subs_prc) {
        this.subs_prc = subs_prc;
    }

    public String getTax_amnt() {
        return tax_amnt;
    }

    public void setTax_amnt(String tax_amnt) {
        this.tax_amnt = tax_amnt;
    }

    public String getSubs_grnd_tot_prc() {
        return subs_grnd_tot_prc;
    }

    public void setSubs_grnd_tot_prc(String subs_grnd_tot_prc) {
        this.subs_grnd_tot_prc = subs_grnd_tot_prc;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public boolean isSelcted() {
        return isSelcted;
    }

    public void setSelcted(boolean selcted) {
        isSelcted = selcted;
    }

    /**
     * The plan spinner (ArrayAdapter) shows this text.
     */
    @Override
    public String toString() {
        return subs_desc;
    }

    /**
     * Same pack when the ids match, so the LinkedHashSet in the add screens drops a pack added twice.
     */
    @Override
    public boolean equals(Object obj) {
        // String.valueOf turns a null id into the text "null", so two packs that both lack an id
        // count as equal.
        return obj instanceof PackageList && String.valueOf(subs_id).equals(String.valueOf(((PackageList) obj).subs_id));
    }

    @Override
    public int hashCode() {
        // Uses the same String.valueOf form as equals, which keeps equal packs in the same hash
        // bucket; a null id hashes as the text "null".
        return String.valueOf(subs_id).hashCode();
    }
}
