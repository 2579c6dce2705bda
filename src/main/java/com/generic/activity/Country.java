package com.generic.activity;

/**
 * A country as CountryList holds it: its name, short form and dialling code.
 */
public class Country {
    public String name;
    public String shortForm;
    public String code;

    public Country(String name, String shortForm, String code) {
        this.name = name;
        this.shortForm = shortForm;
        this.code = code;
    }
}
