/*
 * Describes one set-top box entry: operator and stb ids, service status, stb number, model,
 * vc_number and a disabled value, all as private Strings. It implements Parcelable: writeToParcel
 * writes the seven fields with writeValue, and the private Parcel constructor, reached through
 * CREATOR, reads them back with readValue in the same order. Getters and setters copy values
 * unchanged.
 */
package com.soldaza.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class STB_BOX implements Parcelable {

	private String operator_id;
	private String stb_id;
	private String service_status;
	private String stb_number;
	private String stb_model;
	private String vc_number;
	private String disabled;

	/**
	 * Leaves all seven fields null; callers fill them through the setters.
	 */
	public STB_BOX() {
	}

	/**
	 * Reads the seven values in the order writeToParcel writes them.
	 */
	private STB_BOX(Parcel in) {
		// readValue returns Object, and each cast to String holds because writeValue stored a
		// String or null. A null written comes back as null.
		operator_id = (String) in.readValue(String.class.getClassLoader());
		stb_id = (String) in.readValue(String.class.getClassLoader());
		service_status = (String) in.readValue(String.class.getClassLoader());
		stb_number = (String) in.readValue(String.class.getClassLoader());
		stb_model = (String) in.readValue(String.class.getClassLoader());
		vc_number = (String) in.readValue(String.class.getClassLoader());
		disabled = (String) in.readValue(String.class.getClassLoader());
	}

	/**
	 * Android locates this creator by the exact public static final name CREATOR. newArray serves
	 * parcelled arrays of boxes.
	 */
	public static final Creator<STB_BOX> CREATOR = new Creator<STB_BOX>() {
		@Override
		public STB_BOX createFromParcel(Parcel in) {
			return new STB_BOX(in);
		}

		@Override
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeValue puts a type tag before each value, so the Parcel constructor uses readValue for
	 * these seven fields in exactly this order, ending with disabled.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeValue(operator_id);
		dest.writeValue(stb_id);
		dest.writeValue(service_status);
		dest.writeValue(stb_number);
		dest.writeValue(stb_model);
		dest.writeValue(vc_number);
		dest.writeValue(disabled);

	}

	/**
	 * An ordinary setter placed after writeToParcel. The disabled field it sets is the last value
	 * parcelled.
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
}
