/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.conf.flags;

public enum BASIC_STATUS_CODE {
    HANDLE_SUCCESS("00"), HANDLE_ERROR("01"), HANDLE_NET_TIME_OUT("03");

    private final String code;

    BASIC_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
