/*
 * Groups two int icon values with a description and a count kept as text; each accessor reads or
 * writes one public field unchanged.
 */
package com.soldaza.Model;

public class ObjectHolderClass {
    public int icon,shareIcon;
    public String  Desc;
    public String Count;


    /**
     * The arguments run icon, desc, count, shareIcon, so the two ints sit at the ends, apart from
     * the two Strings.
     */
    public ObjectHolderClass(int icon, String desc, String count, int shareIcon) {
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
