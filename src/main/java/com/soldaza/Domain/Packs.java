/*
 * Maps one pack entry from JSON through Gson, binding each snake_case key to a camelCase field,
 * with boxed types so an absent key leaves null rather than zero.
 */
package com.soldaza.Domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Packs {

    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; SerializedName applies either way.
     */
    @SerializedName("subs_id")
    @Expose
    private Integer subsId;
    @SerializedName("subs_desc")
    @Expose
    private String subsDesc;
    /**
     * Price and tax are Doubles, so JSON values 100 and 18 arrive as 100.0 and 18.0.
     */
    @SerializedName("subs_prc")
    @Expose
    private Double subsPrc;
    @SerializedName("tax_amnt")
    @Expose
    private Double taxAmnt;
    /**
     * Unlike the two Double amounts, this total is an Integer, so a JSON value with a fractional
     * part, such as 118.5, fails Gson parsing instead of being rounded.
     */
    @SerializedName("subs_grnd_tot_prc")
    @Expose
    private Integer subsGrndTotPrc;

    /**
     * Because the class has no no-argument constructor, Gson creates instances without running
     * this one, so it only serves code that builds packs by hand.
     */
    public Packs(Integer subsId, String subsDesc, Double subsPrc, Double taxAmnt, Integer subsGrndTotPrc) {
        this.subsId = subsId;
        this.subsDesc = subsDesc;
        this.subsPrc = subsPrc;
        this.taxAmnt = taxAmnt;
        this.subsGrndTotPrc = subsGrndTotPrc;
    }

    /**
    *
    * @return
    * The subsId
    */
    public Integer getSubsId() {
        return subsId;
    }

    /**
    *
    * @param subsId
    * The subs_id
    */
    public void setSubsId(Integer subsId) {
        this.subsId = subsId;
    }

    /**
    *
    * @return
    * The subsDesc
    */
    public String getSubsDesc() {
        return subsDesc;
    }

    /**
    *
    * @param subsDesc
    * The subs_desc
    */
    public void setSubsDesc(String subsDesc) {
        this.subsDesc = subsDesc;
    }

    /**
    *
    * @return
    * The subsPrc
    */
    public Double getSubsPrc() {
        return subsPrc;
    }

    /**
    *
    * @param subsPrc
    * The subs_prc
    */
    public void setSubsPrc(Double subsPrc) {
        this.subsPrc = subsPrc;
    }

    /**
    *
    * @return
    * The taxAmnt
    */
    public Double getTaxAmnt() {
        return taxAmnt;
    }

    /**
    *
    * @param taxAmnt
    * The tax_amnt
    */
    public void setTaxAmnt(Double taxAmnt) {
        this.taxAmnt = taxAmnt;
    }

    /**
    *
    * @return
    * The subsGrndTotPrc
    */
    public Integer getSubsGrndTotPrc() {
        return subsGrndTotPrc;
    }

    /**
    *
    * @param subsGrndTotPrc
    * The subs_grnd_tot_prc
    */
    public void setSubsGrndTotPrc(Integer subsGrndTotPrc) {
        this.subsGrndTotPrc = subsGrndTotPrc;
    }

}
