/*
 * Takes a raw server reply string and routes it to the controller. Blank or very short replies,
 * fixed keywords and HTML or error text are handled directly. Handshake replies are decrypted and
 * applied when they carry a key. Any other reply is decrypted into JSON, classified by its
 * "result" field into a ResponseType, and passed to the controller. The shared ConnectionManager
 * supplies the current post type, which decides between handshake and ordinary decryption, and it
 * receives the session and user IDs after a sign-in. ResponseType constants are enum singletons,
 * so the failure flags and messages set here stay on them for whoever reads them next.
 */
package com.rennetix.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {
    String myType = null;
    /**
     * Assigned only when an ordinary reply is decrypted. Every other branch except the first
     * returns whatever value the last decrypted reply left here, or null before any.
     */
    String JsonObjectString = null;
    private ConnectionManager connectionManager;
    private Controller controller;

    public ResponseHandler(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        // Every callback made by this class goes to this controller.
        controller = connectionManager.getController();
    }

    /**
     * Branches are tested in order, so exact keywords such as "declined" win before the substring
     * test for "<html>" or "error". That substring test also runs before the handshake check, so a
     * handshake reply containing the word "error" is treated as an error. JSONException comes from
     * the declined branch or from the decryption path.
     */
    protected String handleResponse(String result) throws JSONException {
        TRACE.i("-------------" + (result == null ? 0 : result.length()));
        // A trimmed length under 3 covers null, blank and replies like "OK". All of these are
        // reported as a server error and answered with null.
        if (result == null || result.trim().equalsIgnoreCase("") || result.trim().length() < 3) {
            ResponseType.ERROR.setFailure(true);
            ResponseType.ERROR.setMessage("Sorry server error.");
            handleResponse(ResponseType.ERROR);
            return null;
        } else if (result.equals("pinFailure")) {
            controller.sendOnlineFailure();
        } else if (result.equals("Processing..")) {
            controller.setCommand("Processing..");
        } else if (result.equals("signatureRequired")) {
            controller.showSignature("EMV");
        } else if (result.equals("declined")) {
            // The message comes from the JSON last stored on the controller, which decryptResponse
            // stores after a sign-in. If that object has no "message" key, the JSONException
            // propagates.
            controller.setObjectOfResultData(false, "MD23", "Transaction Declined\n" + controller.getJsonObject().getString("message"), "NA", "NA", controller.getJsonObject());
        } else if (result.equals("accountSelection")) {
            controller.accountView();
        } else if (result.contains("<html>") || result.contains("error") || result.equals("9999")) {
            ResponseType.ERROR.setFailure(true);
            ResponseType.ERROR.setMessage("Sorry we are unable to process your request. Please contact acmepay");
            TRACE.i("inside <html>");
            handleResponse(ResponseType.ERROR);
        } else if (result.equals("IDK")) {
            // Marks IDK as failed and starts a new handshake instead of reporting an error.
            ResponseType.IDK.setFailure(true);
            controller.doHandShake();
        } else if (connectionManager.getCurrentPostType() == ConnectionManager.PostType.HAND_SHAKE) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A key of "NA" means the handshake reply is ignored. A reply without "DES3Key",
                // or one that is not JSON, throws and is only printed. In all these cases nothing
                // reaches the controller.
                if (!jsonObject.getString("DES3Key").equals("NA")) {
                    decryptHandShakeResponse(result, connectionManager.getCurrentPostType(), ResponseType.SUCCESS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JsonObjectString = decryptResponse(result);
        }
        return JsonObjectString;
    }


    /**
     * A null result from the controller's decryption drops the handshake. Device ID and result
     * code are stored before the full object is handed on, and a missing key is stored as null.
     */
    private void decryptHandShakeResponse(String result, ConnectionManager.PostType type, ResponseType responseType) {
        JSONObject jsonObject = controller.decryptHandShakeResponse(result);
        if (null == jsonObject) {
            return;
        }
        String deviceId = getJsonResponseString(jsonObject, "deviceId");
        controller.setDeviceId(deviceId);

        String resultCode = getJsonResponseString(jsonObject, "result");
        controller.setResult(resultCode);

        controller.handleHandShakeResponse(jsonObject, type, responseType);
    }

    /**
     * After a sign-in, the session and user IDs go to the ConnectionManager and the object itself
     * is kept on the controller. Every reply's JSON text is stored on the controller before
     * classification and is then returned to the caller.
     */
    private String decryptResponse(String result) throws JSONException {
        JSONObject jsonObject = controller.decryptResponse(result);
        TRACE.i("jsonObject inside decryptResponse");
        if (connectionManager.getCurrentPostType() == ConnectionManager.PostType.SIGN_IN) {
            String sessionId = getJsonResponseString(jsonObject, "sessionId");
            connectionManager.setSessionId(sessionId);

            String userId = getJsonResponseString(jsonObject, "userId");
            connectionManager.setUserId(userId);

            controller.setJsonObject(jsonObject);
        }

        controller.setJSONObject(jsonObject.toString());
        handleDecryptResponse(jsonObject, connectionManager.getCurrentPostType());

        return jsonObject.toString();
    }

    /**
     * Returns null instead of throwing when the key is missing or the value cannot be read as a
     * string, so callers see absent fields as null.
     */
    String getJsonResponseString(JSONObject jsonObject, String name) {
        String value = null;
        try {
            value = jsonObject.getString(name);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }

    /**
     * Sets the failure flag and message on the ResponseType matching the reply's "result" code,
     * and attaches the JSON where the payload is needed. IDK, AB and AD are left untouched, so
     * they keep whatever flag and message an earlier reply set. Every case, including these three,
     * is then forwarded to the controller.
     */
    private void handleDecryptResponse(JSONObject jsonObject, ConnectionManager.PostType type) throws JSONException {
        String response = getJsonResponseString(jsonObject, "result");
        ResponseType responseType = ResponseType.getResponseType(response);
        switch (responseType) {
            case ERROR:
                responseType.setFailure(true);
                responseType.setJsonObject(jsonObject);
                responseType.setMessage(getJsonResponseString(jsonObject, "message"));
                break;
            case IB:
                responseType.setFailure(true);
                responseType.setMessage("Your IP is blocked. Please contact Acmepay");
                break;

            case SI:
                responseType.setFailure(true);
                responseType.setMessage("Session expired");
                // An expired session wipes the stored preferences with a synchronous commit and
                // clears transaction data before the controller is told.
                controller.sharedpreferences.edit().clear().commit();
                controller.clearTransactionData();
                break;
            case UB:
                responseType.setFailure(true);
                responseType.setMessage("You are blocked");
                break;
            case CP:
                responseType.setFailure(false);
                break;
            case AF:
                responseType.setFailure(true);
                responseType.setMessage("Please enter valid user ID or pin");
                break;
            case DA:
                responseType.setFailure(false);
                responseType.setJsonObject(jsonObject);
                break;
            case DNA:
                responseType.setFailure(true);
                responseType.setMessage("Device not allowed. Please contact Acmepay");
                break;
            case DNR:
                responseType.setFailure(true);
                responseType.setMessage("Device not registered. Please contact Acmepay");
                break;
            case UROD:
                responseType.setFailure(true);
                responseType.setMessage("You are not registered to this device");
                break;
            case SUCCESS:
                responseType.setFailure(false);
                responseType.setJsonObject(jsonObject);
                break;
            case UNKNOWN:
                responseType.setFailure(true);
                responseType.setJsonObject(jsonObject);
                responseType.setMessage(getJsonResponseString(jsonObject, "message"));
                break;
            case IDK:
                break;
            case AB:
                break;
            case AD:
                break;
        }
        handleDecrypt(jsonObject, type, responseType);
    }

    private void handleDecrypt(JSONObject jsonObject, ConnectionManager.PostType type, ResponseType responseType) throws JSONException {
        controller.handleDecrypt(jsonObject, type, responseType);
    }

    private void handleResponse(ResponseType responseType) {
        controller.handleResponse(responseType);
    }
}
