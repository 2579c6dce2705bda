/*
 * Collects Country entries in a list; addCoutry builds one from name, short form and code and
 * appends it, duplicates included.
 */
package com.generic.activity;

import java.util.ArrayList;
import java.util.List;

public class CountryList {
    List<Country> countryList;
    public CountryList() {
        countryList = new ArrayList<Country>();
    }
    public void addCoutry(String cnt, String shortform, String Code) {
        Country country = new Country(cnt, shortform, Code);
        countryList.add(country);
    }
}
