/*
 * Runs when message 1 arrives, which FloatWindow.updatePosition schedules three seconds after each
 * snap. It slides the icon half off the edge it sits on, sets the window alpha to 0.4, and pushes
 * the changed params to the window manager.
 */
package com.game.sdk.floatview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class FloatHandler extends Handler {
    private FloatWindow floatWindow;
    FloatHandler(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case 1:
                if (floatWindow.isLeftSide) {
                    floatWindow.animateHide(floatWindow.floatRelative, true);
                } else {
                    floatWindow.animateHide(floatWindow.floatRelative, false);
                }

                FloatWindow.layoutParams.alpha = 0.4f;
                try {

                    // removeFloatView sets both statics to null. A message already queued still
                    // arrives after that, so the update is skipped.
                    if (FloatWindow.windowManager != null && FloatWindow.floatLayout != null) {
                        FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ",e);
                }

                break;
        }
    }
}
