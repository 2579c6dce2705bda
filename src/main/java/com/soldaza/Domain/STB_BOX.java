/*
 * Holds seven text values describing an STB_BOX record and lets Android pass it between components
 * inside a Parcel. The public constructor leaves every field null and the setters fill them in,
 * while writeToParcel and the private Parcel constructor mirror each other's field order. CREATOR
 * is the entry point Android uses to rebuild instances, and its newArray supplies typed arrays for
 * lists of boxes.
 */
package com.soldaza.Domain;

import android.os.Parcel;
import android.os.Parcelable;

public class STB_BOX implements Parcelable {


    private String operator_id;
    private String stb_id;
    private String service_status;
    private String stb_number;
    private String stb_model;
    private String vc_number;
    /**
     * Even disabled is text, so any yes/no check depends on the exact string stored rather than on
     * a boolean.
     */
    private String disabled;

    public STB_BOX() {
    }

    /**
     * Reads the seven values in the order writeToParcel writes them.
     */
    private STB_BOX(Parcel in) {
        // readValue first reads the type tag that writeValue wrote before each value, so a null
        // written for any field comes back as null here.
        this.operator_id = (String) in.readValue(String.class.getClassLoader());
        this.stb_id = (String) in.readValue(String.class.getClassLoader());
        this.service_status = (String) in.readValue(String.class.getClassLoader());
        this.stb_number = (String) in.readValue(String.class.getClassLoader());
        this.stb_model = (String) in.readValue(String.class.getClassLoader());
        this.vc_number = (String) in.readValue(String.class.getClassLoader());
        this.disabled = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparcelling;
     * renaming or removing it breaks reading a box back.
     */
    public static final Parcelable.Creator<STB_BOX> CREATOR = new Parcelable.Creator<STB_BOX>() {
        public STB_BOX createFromParcel(Parcel in) {
            return new STB_BOX(in);
        }

        public STB_BOX[] newArray(int size) {
            return new STB_BOX[size];
        }
    };

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getStb_id() {
        return stb_id;
    }

    public void setStb_id(String stb_id) {
        this.stb_id = stb_id;
    }

    public String getService_status() {
        return service_status;
    }

    public void setService_status(String service_status) {
        this.service_status = service_status;
    }

    public String getStb_number() {
        return stb_number;
    }

    public void setStb_number(String stb_number) {
        this.stb_number = stb_number;
    }

    public String getStb_model() {
        return stb_model;
    }

    public void setStb_model(String stb_model) {
        this.stb_model = stb_model;
    }

    public String getVc_number() {
        return vc_number;
    }

    public void setVc_number(String vc_number) {
        this.vc_number = vc_number;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue prefixes each value with a type tag and accepts null. The Parcel constructor
        // calls readValue seven times in exactly this order: operator_id, stb_id, service_status,
        // stb_number, stb_model, vc_number, disabled.
        dest.writeValue(this.operator_id);
        dest.writeValue(this.stb_id);
        dest.writeValue(this.service_status);
        dest.writeValue(this.stb_number);
        dest.writeValue(this.stb_model);
        dest.writeValue(this.vc_number);
        dest.writeValue(this.disabled);
    }
}
