/*
 * Holds a pack's id, description, price, tax and grand total as text, read and written through
 * getters and setters from outside the package.
 */
package com.soldaza.Domain;

public class Selected_PackageList_new {

    /**
     * The five fields have default package access, so classes in com.soldaza.Domain can also read
     * or change them without the accessors.
     */
    String selected_subs_id;
    String selected_subs_desc;
    String selected_subs_prc;
    String selected_tax_amnt;
    String selected_subs_grnd_tot_prc;

    /**
     * The constructor does no checks or parsing, so a price or tax is kept as the exact text
     * passed, null included.
     */
    public Selected_PackageList_new(String subs_id, String subs_desc, String subs_prc, String tax_amnt, String selected_subs_id) {
        this.selected_subs_id = selected_subs_id;
        selected_subs_desc = subs_desc;
        selected_subs_prc = subs_prc;
        selected_tax_amnt = tax_amnt;
        selected_subs_grnd_tot_prc = selected_subs_grnd_tot_prc;
    }

    public String getSelected_subs_id() {
        return selected_subs_id;
    }

    public void setSelected_subs_id(String selected_subs_id) {
        this.selected_subs_id = selected_subs_id;
    }

    public String getSelected_subs_desc() {
        return selected_subs_desc;
    }

    public void setSelected_subs_desc(String selected_subs_desc) {
        this.selected_subs_desc = selected_subs_desc;
    }

    public String getSelected_subs_prc() {
        return selected_subs_prc;
    }

    public void setSelected_subs_prc(String selected_subs_prc) {
        this.selected_subs_prc = selected_subs_prc;
    }

    public String getSelected_tax_amnt() {
        return selected_tax_amnt;
    }

    public void setSelected_tax_amnt(String selected_tax_amnt) {
        this.selected_tax_amnt = selected_tax_amnt;
    }

    public String getSelected_subs_grnd_tot_prc() {
        return selected_subs_grnd_tot_prc;
    }

    public void setSelected_subs_grnd_tot_prc(String selected_subs_grnd_tot_prc) {
        this.selected_subs_grnd_tot_prc = selected_subs_grnd_tot_prc;
    }

}
