/*
 * Switches the Activity between landscape and reverse landscape as the device rotates, and leaves
 * portrait angles alone.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyOrientoinListener extends OrientationEventListener {
    private static final String TAG = "MyOrientoinListener";

private Activity activity;
    public MyOrientoinListener(Activity context) {
        super(context);
        activity=context;
    }

    public MyOrientoinListener(Activity context, int rate) {
        super(context, rate);
        activity=context;
    }

    /**
     * Angles 226 to 314 request landscape and angles 46 to 134 request reverse landscape. Anything
     * else, including boundaries such as 225 and the -1 reported when the device lies flat, keeps
     * the current request. The check against ori avoids requesting an orientation that is already
     * set.
     */
    @Override
    public void onOrientationChanged(int orention) {
        //orention的范围是0~359
        // 左边在上时为90， 右边在上时为270
        Log.d(TAG,"orention"+orention);
        //获取当前屏幕方向
        int ori = activity.getRequestedOrientation();
        if (orention > 225 && orention < 315){
                //horizontal屏 ，下面在右边
            if(ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else if (orention >45 && orention < 135){
            //下面在左边，反向横屏
            if(ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

    }
}
