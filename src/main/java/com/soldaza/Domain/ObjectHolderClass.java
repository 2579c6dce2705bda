/*
 * Bundles two int values, icon and shareIcon, with two text values, Desc and Count, behind public
 * fields and matching accessors.
 */
package com.soldaza.Domain;

public class ObjectHolderClass {
    public int icon;
    public String Desc, Count;
    public int shareIcon;

    /**
     * The two ints sit first and last in the argument list, with desc before count between them;
     * Count is text, not a number.
     */
    public ObjectHolderClass(int icon, String desc, String count,int shareIcon) {
        this.icon = icon;
        Desc = desc;
        Count = count;
        this.shareIcon = shareIcon;
    }


    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public int getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }
}
