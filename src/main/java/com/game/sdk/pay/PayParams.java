/*
 * Mutable holder of one purchase request: the item, role and server, the total money, and the
 * user's chosen deductions and pay way. PayDispatcher.startPay reads it once and subtracts
 * ptbMoney and cardMoney from money to get the amount to pay.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;

/**
 * 一次道具购买的参数及所选的平台币、代金券、支付方式
 */
public class PayParams {
    /**
     * Total item price before deductions; it is also sent as the order amount through
     * String.valueOf.
     */
    private double money;
    private String roleId;
    private String serverId;
    private String productName;
    private String productDesc;
    private String attach;
    /**
     * Number of coins used, kept next to ptbMoney, their money value; both go into the coin
     * deduction entry.
     */
    private int ptbCount;
    private double ptbMoney;
    /**
     * cardId and cardMoney are what startPay sends; setCard stores a CardBean but does not change
     * either of them.
     */
    private String cardId;
    private double cardMoney;
    private CardBean card;
    /**
     * startPay passes this value to getFirstPayWay and to GamePayCallback.
     */
    private String payWay;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getPtbCount() {
        return ptbCount;
    }

    public void setPtbCount(int ptbCount) {
        this.ptbCount = ptbCount;
    }

    public double getPtbMoney() {
        return ptbMoney;
    }

    public void setPtbMoney(double ptbMoney) {
        this.ptbMoney = ptbMoney;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public double getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(double cardMoney) {
        this.cardMoney = cardMoney;
    }

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
