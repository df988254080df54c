/*
 * Contract for a bean that can write itself to a JSONObject or a string and refill its fields from
 * one.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

public interface JsonConvertible {
    
    JSONObject toJson();

    void fromJson(JSONObject object);

    String toJsonString();
}
