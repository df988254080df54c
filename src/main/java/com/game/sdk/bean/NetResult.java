package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: code 1 is success, -240 asks for a new login.
 */
public class NetResult {

    public int code;
    public String message;
    public String data;
    /** The whole answer as JSON text. */
    public String body;
    public int status;
    public String content;

    /**
     * Same keys as PublicTaskSDK: code from status, _Status or code; data from _RESULT or data
     * (an object as its JSON text); message from _Message or msg.
     */
    public void parse(JSONObject obj) throws JSONException {
        // Key order decides: status over _Status over code. A missing or null value gives 0; a
        // non-numeric one throws JSONException.
        if (obj.has("status")) {
            code = obj.isNull("status") ? 0 : obj.getInt("status");
        } else if (obj.has("_Status")) {
            code = obj.isNull("_Status") ? 0 : obj.getInt("_Status");
        } else {
            code = obj.isNull("code") ? 0 : obj.getInt("code");
        }
        if (obj.has("_RESULT")) {
            // getString turns an object or number into its text; a missing or null value gives an
            // empty string.
            data = obj.isNull("_RESULT") ? "" : obj.getString("_RESULT");
        } else {
            data = obj.isNull("data") ? "" : obj.getString("data");
        }
        if (obj.has("_Message")) {
            message = obj.isNull("_Message") ? "" : obj.getString("_Message");
        } else {
            message = obj.isNull("msg") ? "" : obj.getString("msg");
        }
        body = obj.toString();
        // status and content repeat code and data under the other names.
        status = code;
        content = data;
    }
}
