package com.soldaza.Domain;

/**
 * One area of the operator, as listed in the add-customer area spinner.
 */
public class AreaList {
    String id;
    String area_name;

    public AreaList() {
    }

    public AreaList(String id, String area_name) {
        this.id = id;
        this.area_name = area_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * The area spinner (ArrayAdapter) shows this text.
     */
    @Override
    public String toString() {
        return area_name;
    }
}
