/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.utils;

import java.net.URLDecoder;
import java.util.HashMap;

public class StringUtils {
    /** Parses "k=v&k2=v2" into a map, URL-decoding the values when decode is set. */
    public static HashMap parseFormString(String form, boolean decode) {
        HashMap<String, String> map = new HashMap<>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            try {
                map.put(pair.substring(0, i), decode ? URLDecoder.decode(value, "UTF-8") : value);
            } catch (Exception e) {
                map.put(pair.substring(0, i), value);
            }
        }
        return map;
    }
}
