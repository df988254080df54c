/*
 * Carries one account's login data; mem_id and user_token are public fields set directly, while
 * the rest go through accessors.
 */
package com.game.sdk.bean;

/**
 * 登录用户信息：账号、密码、服务器返回的mem_id/user_token，以及上次登录的账号密码
 */
public class UserInfo {
    public String mem_id;
    public String user_token;
    private String username;
    private String password;
    /**
     * These two start as empty strings, so they read as empty rather than null until set.
     */
    private String lastusername = "";
    private String lastpassword = "";
    /**
     * imeil, deviceinfo and agent have setters only; nothing in this class reads them back.
     */
    private String imeil;
    private String deviceinfo;
    private String agent;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastusername() {
        return lastusername;
    }

    public void setLastusername(String lastusername) {
        this.lastusername = lastusername;
    }

    public String getLastpassword() {
        return lastpassword;
    }

    public void setLastpassword(String lastpassword) {
        this.lastpassword = lastpassword;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }
}
