package com.game.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class RomUUidUtils {

    /**
     * A name-based UUID of the Android ID, or "" when there is no Android ID.
     */
    public static String getAndroiduuId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        // A name-based (version 3) UUID, so the same Android ID always maps to the same UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }
}
