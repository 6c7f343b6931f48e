package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's UMessage, which can't be had here: one push message, read from
 * its JSON (the fields the app shows: title, text, ticker).
 */
public class UMessage {

    public String title;
    public String text;
    public String ticker;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
    }

    /** The JSON the message was read from. */
    public JSONObject getRaw() {
        return raw;
    }
}
