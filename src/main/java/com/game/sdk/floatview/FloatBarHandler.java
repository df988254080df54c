/*
 * Handler that lets the floating bar manager tear itself down later: the manager posts message 1
 * with a delay, and handling that message calls destroy().
 */
package com.game.sdk.floatview;

import android.os.Handler;
import android.os.Message;

final class FloatBarHandler extends Handler {

    private FloatBarManager owner;

    FloatBarHandler(FloatBarManager owner){
        super();
        this.owner = owner;

    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.destroy();
                break;
        }
    }
}
