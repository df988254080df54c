package com.game.sdk.callback;

import android.graphics.Bitmap;

/**
 * 图片加载回调；加载失败时 loadFinish 收到 null
 */
public interface ImageLoadCallback {

    void loadStart();

    void loadFinish(Bitmap bitmap);
}
