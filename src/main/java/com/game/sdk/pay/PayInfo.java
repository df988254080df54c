/*
 * Holds the pay-screen data fetched from the server. Setter names follow the server keys, while
 * the fields and getters use other names, so setPtbRemain fills ptbBalance and setPer fills
 * ptbRate.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 支付信息: 平台币余额、兑换比例、支付方式、代金券
 */
public class PayInfo {
    private String ptbBalance;          // 平台币余额 (ptb_remain)
    private double ptbRate;             // 每元平台币数 (per)
    private String gmbRemain;
    private double gmbRate;
    private double integralRebateRate;
    private GmVersionBean gmVersion;
    /**
     * TreeMap keeps pay ways sorted by their keys as strings, so "10" comes before "3".
     */
    private TreeMap<String, HashMap<String, String>> payWays;
    private ArrayList<CardBean> cards;

    public void setPtbRemain(String ptbRemain) {
        this.ptbBalance = ptbRemain;
    }

    public String getPtbBalance() {
        return ptbBalance;
    }

    public void setPer(double per) {
        this.ptbRate = per;
    }

    public double getPtbRate() {
        return ptbRate;
    }

    public void setGmbRemain(String gmbRemain) {
        this.gmbRemain = gmbRemain;
    }

    public void setGmbRate(double gmbRate) {
        this.gmbRate = gmbRate;
    }

    public void setIntegralRebateRate(double integralRebateRate) {
        this.integralRebateRate = integralRebateRate;
    }

    public void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    /**
     * Stored as given; a null map leaves getPayWays returning null.
     */
    public void setPayWays(TreeMap<String, HashMap<String, String>> payWays) {
        this.payWays = payWays;
    }

    public TreeMap<String, HashMap<String, String>> getPayWays() {
        return payWays;
    }

    public void setCards(ArrayList<CardBean> cards) {
        this.cards = cards;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up here.
     */
    public List<CardBean> getCards() {
        return cards;
    }
}
