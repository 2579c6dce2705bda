/*
 * Wraps a single public street description string with a getter and setter.
 */
package com.soldaza.Model;

public class Street {


	public String streetDesc;

	public String getStreetDesc() {
		return streetDesc;
	}

	public void setStreetDesc(String streetDesc) {
		this.streetDesc = streetDesc;
	}
}
