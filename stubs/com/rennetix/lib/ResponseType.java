package com.rennetix.lib;

import org.json.JSONObject;

/**
 * Stand-in for the payment service SDK's reply kinds (the "result" field of a payment server
 * reply), each carrying the failure flag, message and reply last set on it.
 */
public enum ResponseType {
    ERROR, IDK, SUCCESS, IB, SI, UB, CP, AF, DA, DNA, DNR, UROD, UNKNOWN, AB, AD;

    private boolean failure;
    private String message;
    private JSONObject jsonObject;

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** The constant named by the result code; UNKNOWN for a missing or other code. */
    public static ResponseType getResponseType(String result) {
        for (ResponseType type : values()) {
            if (type.name().equals(result)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
