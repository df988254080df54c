package com.game.sdk.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A name/value pair of a form request; also shows the toast for a failed request.
 */
public class NetErrorTips {

    private String name;
    private String value;

    public NetErrorTips(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Shows the server's message, else the given text, else a network error text.
     */
    public static void show(Context context, String tips, NetResult result) {
        // A non-empty server message wins even over given tips; with neither, the network text is
        // shown. Toast needs a looper thread.
        String msg = tips;
        if (result != null && !TextUtils.isEmpty(result.message)) {
            msg = result.message;
        } else if (TextUtils.isEmpty(tips)) {
            msg = "网络连接失败，请检查网络";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
