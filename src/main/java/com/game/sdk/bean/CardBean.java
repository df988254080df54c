/*
 * Holds one voucher read from a server JSON object by key; opt getters turn missing keys into
 * empty strings or 0, and a null object leaves every field unset.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 代金券
 */
public class CardBean {
    private String id;
    private String type;        // 1 充值券, 3 折扣券(money为折扣率), 其他 抵用券
    private String desc;
    private double money;
    private double threshold;   // 满多少元可用, 0 无限制
    private String end_time;

    /**
     * Leaves every field null or 0; only id, type and desc have setters.
     */
    public CardBean() {
    }

    public CardBean(JSONObject jObject) {
        if (jObject != null) {
            this.id = jObject.optString("id");
            this.type = jObject.optString("type");
            this.desc = jObject.optString("desc");
            // optDouble with default 0 also gives 0 when the value is not a number.
            this.money = jObject.optDouble("money", 0);
            this.threshold = jObject.optDouble("threshold", 0);
            this.end_time = jObject.optString("end_time");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getMoney() {
        return money;
    }

    public double getThreshold() {
        return threshold;
    }

    public String getEnd_time() {
        return end_time;
    }
}
