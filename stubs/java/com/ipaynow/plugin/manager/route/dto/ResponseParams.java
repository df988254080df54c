/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.manager.route.dto;

/** respCode: "00" success, "01" fail, "02" cancel, "03" unknown. */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
