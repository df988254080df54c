/*
 * Receives the bitmap from one icon load and shows it, stretched to fill, in the ImageView given
 * to the constructor; FloatMainView.loadIcon creates one of these for each icon request.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.utils.BitmapUtil;

final class IconLoadCallback implements ImageLoadCallback {

    private ImageView icon;
    private Activity activity;
    private FloatMainView mainView;

    IconLoadCallback(ImageView icon, Activity activity) {
        this.icon = icon;
        this.activity = activity;
    }

    @Override
    public final void loadStart() {
    }

    @Override
    public final void loadFinish(Bitmap bitmap) {
        // A null activity or bitmap leaves the icon unchanged.
        if (activity == null || bitmap == null) {
            return;
        }
        BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(activity.getApplicationContext(), bitmap);
        if (icon != null && drawable != null) {
            // FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setImageDrawable(drawable);
        }
    }
}
