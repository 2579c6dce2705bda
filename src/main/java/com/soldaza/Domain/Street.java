/*
 * Holds one text value, streetDesc, readable directly or through its accessors.
 */
package com.soldaza.Domain;

public class Street {

    public String getStreetDesc() {
        return streetDesc;
    }

    public void setStreetDesc(String streetDesc) {
        this.streetDesc = streetDesc;
    }

    public String streetDesc;
}
