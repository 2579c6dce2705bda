/*
 * Maps the two-hex-digit template tag that opens a decoded reader reply to a template constant.
 */
package com.rennetix.reader.emv;

public enum ResponseTemplate {

	RESPONSE_DATA("E1"),
    DECISION_REQUIRED("E2"),
    TRANSACTION_APPROVED("E3"),
    ONLINE_AUTHORISATION_REQUIRED("E4"),
    TRANSACTION_DECLINED("E5"),
    TERMINAL_STATUS_CHANGED("E6"),
    FILE_CONTROL("6F"), P2PE_DATA("EE"), UNKNOWN("");

	private String tag;

	ResponseTemplate(String tag) {

		this.tag = tag;

	}

	public final String getTag() {

		return tag;

	}

	/**
	 * Scans the constants by tag; a tag that matches none yields UNKNOWN, never null.
	 */
	public static ResponseTemplate getEnumForTemplate(String tag) {

		for (ResponseTemplate f : values())
			if (f.getTag().equals(tag))
				return f;

		return UNKNOWN;

	}

}
