/*
 * Holds the shared numeric code that Encrypt uses as its key offset, and builds MD5-based
 * signatures from parameter strings and an app key.
 */
package com.game.sdk.utils;

import java.util.Random;

/**
 * Description: 数据加解密随机种子
 */
public class DataSafeUtil {

    public static final int SEED = 10000;

    public static int code = 0;

    public static int defultCode = 0;

    /**
     * Only positive values replace code; zero or negative values leave it as it was.
     */
    public static void ititCode(int mcode) {
        if (mcode > 0) {
            code = mcode;
        }
    }

    //生成随机数
    public static void radomCode() {
        // The fixed seed makes the value the same on every call; the mask clears the sign bit so
        // code is never negative.
        Random ran = new Random(SEED);
        code = ran.nextInt() & Integer.MAX_VALUE;
    }

    /**
     * 客户端本地参数签名
     *
     * @param paramsStr 所有参数以toString的方式得到的字符串
     * @param appkey    平台添加分配
     * @return
     */
    public static String getIdentifyKey(String paramsStr, String appkey) {
        return Md5Util.md5(Md5Util.md5(paramsStr) + appkey);
    }

    /**
     * Hashes func, the current code and appkey joined in that order, so the token changes whenever
     * code changes.
     */
    public static String getApiToken(String func, long time, String appkey) {
        StringBuffer sb = new StringBuffer();
        sb.append(func);
        sb.append(code);
        sb.append(appkey);
        return Md5Util.md5(sb.toString());
    }
}
