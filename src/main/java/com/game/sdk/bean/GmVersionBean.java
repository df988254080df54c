/*
 * Holds one record of rebate settings read from a server JSON object: a status, two rebate rates,
 * a threshold and an update time. Every value is kept as the String that optString returns, so a
 * caller that needs a number must parse it.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GmVersionBean implements Serializable {

    /**
     * id
     */
    private String id;

    /**
     * 状态
     */
    private String status;

    /**
     * 一级返利比例
     */
    private String rebate_rate1;

    /**
     * 二级返利比例
     */
    private String rebate_rate2;

    /**
     * 收礼分成阈值
     */
    private String rebate_threshold;

    /**
     * 修改时间
     */
    private String update_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRebate_rate1() {
        return rebate_rate1;
    }

    public void setRebate_rate1(String rebate_rate1) {
        this.rebate_rate1 = rebate_rate1;
    }

    public String getRebate_rate2() {
        return rebate_rate2;
    }

    public void setRebate_rate2(String rebate_rate2) {
        this.rebate_rate2 = rebate_rate2;
    }

    public String getRebate_threshold() {
        return rebate_threshold;
    }

    public void setRebate_threshold(String rebate_threshold) {
        this.rebate_threshold = rebate_threshold;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    /**
     * A null object leaves all fields null. For a non-null object, optString gives an empty string
     * rather than null for an absent key, and turns numbers into text; for example,
     * {"rebate_rate1":0.05} stores "0.05".
     */
    public GmVersionBean(JSONObject jObject) {
        if (jObject != null) {
            this.setId(jObject.optString(""));
            this.setStatus(jObject.optString("status"));
            this.setRebate_rate1(jObject.optString("rebate_rate1"));
            this.setRebate_rate2(jObject.optString("rebate_rate2"));
            this.setRebate_threshold(jObject.optString("rebate_threshold"));
            this.setUpdate_time(jObject.optString("update_time"));
        }
    }
}
