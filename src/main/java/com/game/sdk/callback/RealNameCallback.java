package com.game.sdk.callback;

/**
 * 实名认证回调
 */
public interface RealNameCallback {

    /**
     * @param json {"drvId":身份证号,"age":年龄}
     */
    void onRealSuccess(String json);

    void onRealFail(String msg);
}
