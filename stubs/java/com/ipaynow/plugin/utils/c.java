/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.utils;

/** The plugin's HTTP post; the stand-in reaches no payment server and answers null (communication failed). */
public class c {
    public static String a(String url, String data) {
        return null;
    }
}
