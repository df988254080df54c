package com.game.sdk.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex.
     */
    public static String md5(String str) {
        // Always 32 hex characters, whatever the input length.
        return DigestUtils.md5Hex(str);
    }
}
