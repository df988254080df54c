package com.game.sdk;

import android.content.Context;
import android.content.Intent;

import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.utils.Logger;

/**
 * Init callback for reshowLogin. It opens login with quick login off, and NEW_TASK allows a
 * non-Activity context.
 */
class YTSDKManager$2 implements InitCallback {
    private Context context;
    YTSDKManager$2(Context context) {
        
        this.context = context;
    }



    @Override
    public void onInitSuccess(String msg) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }



    @Override
    public void onInitFail(String msg) {
        // On failure it only logs, and no login screen appears.
        Logger.msg("重新初始化失败");
    }
}
