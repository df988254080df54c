/*
 * Share outcome listener that only logs failure, success or cancel under the "share" tag.
 * ShareUtils attaches a new instance to each QQ share, and the platform, action and result
 * arguments are ignored.
 */
package com.game.sdk.utils;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class QqShareListener implements PlatformActionListener
{

    @Override
    public final void onError(Platform platform, int action 	, Throwable throwable)
    {
        Log.d("share","分享失败");
    
    }

    @Override
    public final void onComplete(Platform platform, int action	, HashMap hashmap)
    {
        Log.d("share","分享成功");

    }

    @Override
    public final void onCancel(Platform platform, int action	)
    {
        Log.d("share","分享取消");

    }
}
