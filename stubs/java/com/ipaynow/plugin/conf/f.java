/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.conf;

/** Plugin addresses; the stand-in has no query address. */
public class f {
    public static String c() {
        return "";
    }
}
