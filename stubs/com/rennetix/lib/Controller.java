/*
 * Parses replies with JSONObject, so decryptHandShakeResponse returns null for malformed text
 * while decryptResponse throws JSONException, and the three handle methods only remember the
 * ResponseType they are given, ignoring the reply and post type.
 */
package com.rennetix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment service SDK's controller, which drives the card-payment screens and
 * decrypts the payment server's replies. Replies here are plain JSON (no decryption); the screen
 * calls keep what they are handed.
 */
public class Controller {
    SharedPreferences sharedpreferences;
    private JSONObject jsonObject;
    private String jsonString;
    private String command;
    private String deviceId;
    private String result;
    private ResultData resultData;
    private ResponseType response;

    public Controller(Context context) {
        sharedpreferences = context.getSharedPreferences("payment", Context.MODE_PRIVATE);
    }

    public void sendOnlineFailure() {
        command = "Online Failure";
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void showSignature(String type) {
        command = "Signature " + type;
    }

    public void setObjectOfResultData(boolean success, String reasonCode, String reason,
            String transactionId, String amount, JSONObject data) {
        resultData = new ResultData(success, reasonCode, reason, transactionId, amount,
                String.valueOf(data));
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setJSONObject(String json) {
        jsonString = json;
    }

    public void accountView() {
        command = "Account Selection";
    }

    public void doHandShake() {
        command = "Hand Shake";
    }

    public JSONObject decryptHandShakeResponse(String reply) {
        try {
            return new JSONObject(reply);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject decryptResponse(String reply) throws JSONException {
        return new JSONObject(reply);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void handleHandShakeResponse(JSONObject reply, ConnectionManager.PostType type,
            ResponseType responseType) {
        response = responseType;
    }

    public void clearTransactionData() {
        jsonObject = null;
        jsonString = null;
        resultData = null;
    }

    public void handleDecrypt(JSONObject reply, ConnectionManager.PostType type,
            ResponseType responseType) throws JSONException {
        response = responseType;
    }

    public void handleResponse(ResponseType responseType) {
        response = responseType;
    }
}
