/*
 * Converts dp to pixels using the display density.
 */
package com.game.sdk.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 28 px.
        return (int) (dp * density + 0.5f);
    }
}
