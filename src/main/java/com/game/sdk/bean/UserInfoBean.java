/*
 * Models the user's profile, balances, invite data and real-name fields, filled from the server's
 * user-info JSON. The String constructor sets every field through its setter, while the no-arg
 * constructor leaves everything unset for later setter calls. LoginCallback builds one from a
 * user-info reply and saves it to shared preferences under "userInfobean". Because the class is
 * Serializable, the whole object can be stored or passed as one value.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行sp存储用户信息对象
 */
public class UserInfoBean implements Serializable {

    /**
     * 用户ID
     */
    private String id;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 用户名
     */
    private String username;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 生成的邀请码
     */
    private String my_code;

    /**
     * 成功注册填写的邀请码
     */
    private String inviter_code;

    /**
     * 通过我的邀请码注册的用户数量
     */
    private String invite_num;

    /**
     * QQ号
     */
    private String qq;

    /**
     * 个人说明
     */
    private String slogan;

    /**
     * 性别
     */
    private String gender;

    /**
     * 性别说明
     */
    private String sex_desc;

    /**
     * 平台币余额
     */
    private String remain;

    /**
     * 金币余额
     */
    private String integral;

    /**
     * 夺宝次数
     */
    private String duobao_mysnatch;

    /**
     * 连续签到天数
     */
    private String keepsigninday;


    private String realname;//真实姓名

    /**
     * Identity card number. It is read and written through getRealID and setRealID, not through an
     * accessor named after the field.
     */
    private String idcard;

    /**
     * Filled by optInt, so it is 0 when the key is missing or its value is not a number.
     */
    private int identity_switch;

    /**
     * Filled by optBoolean, so it stays false unless the JSON carries true.
     */
    private boolean identity_switch_cp_control;


    public boolean isIdentity_switch_cp_control() {
        return identity_switch_cp_control;
    }

    public void setIdentity_switch_cp_control(boolean identity_switch_cp_control) {
        this.identity_switch_cp_control = identity_switch_cp_control;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMy_code() {
        return my_code;
    }

    public void setMy_code(String my_code) {
        this.my_code = my_code;
    }

    public String getInviter_code() {
        return inviter_code;
    }

    public void setInviter_code(String inviter_code) {
        this.inviter_code = inviter_code;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSex_desc() {
        return sex_desc;
    }

    public void setSex_desc(String sex_desc) {
        this.sex_desc = sex_desc;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getDuobao_mysnatch() {
        return duobao_mysnatch;
    }

    public void setDuobao_mysnatch(String duobao_mysnatch) {
        this.duobao_mysnatch = duobao_mysnatch;
    }

    public String getKeepsigninday() {
        return keepsigninday;
    }

    public void setKeepsigninday(String keepsigninday) {
        this.keepsigninday = keepsigninday;
    }


    public int getIdentity_switch() {
        return identity_switch;
    }

    public void setIdentity_switch(int identity_switch) {
        this.identity_switch = identity_switch;
    }

    /**
     * Accessors for realname. The capital N in these method names matches neither the field nor
     * the "realname" JSON key.
     */
    public String getRealName() {
        return realname;
    }

    public void setRealName(String realName) {
        this.realname = realName;
    }

    public String getRealID() {
        return idcard;
    }

    public void setRealID(String realID) {
        this.idcard = realID;
    }

    /**
     * Leaves every String null, identity_switch at 0 and the control flag false.
     */
    public UserInfoBean() {
    }

    /**
     * Null or empty text skips parsing and gives the same state as the no-arg constructor. Only
     * new JSONObject can throw here, and the opt getters never do, so invalid JSON is caught
     * before any setter runs and every field keeps its default. Numbers are kept as text; for
     * example, {"remain":12.5} sets remain to "12.5", and a missing key becomes an empty string.
     */
    public UserInfoBean(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                this.setId(json.optString(""));
                this.setMobile(json.optString("mobile"));
                this.setUsername(json.optString("username"));
                this.setNickname(json.optString("nickname"));
                this.setAvatar(json.optString("avatar"));
                this.setEmail(json.optString("email"));
                this.setMy_code(json.optString("my_code"));
                this.setInviter_code(json.optString("inviter_code"));
                this.setInvite_num(json.optString("invite_num"));
                this.setQq(json.optString("qq"));
                this.setSlogan(json.optString("slogan"));
                this.setGender(json.optString("gender"));
                this.setSex_desc(json.optString(""));
                this.setRemain(json.optString("remain"));
                this.setIntegral(json.optString("integral"));
                this.setDuobao_mysnatch(json.optString(""));
                this.setKeepsigninday(json.optString("keepsigninday"));
                this.setRealName(json.optString("realname"));
                this.setRealID(json.optString("idcard"));
                this.setIdentity_switch(json.optInt("identity_switch"));
                this.setIdentity_switch_cp_control(json.optBoolean("identity_switch_cp_control"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
