/*
 * ScrollView that intercepts the back key: it logs, dismisses the floating main view obtained from
 * the game context, and reports the event as unhandled. Every other key goes through normal scroll
 * view dispatch.
 */
package com.game.sdk.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.Logger;

public class myScrollView  extends ScrollView {
    public myScrollView(Context context) {
        super(context);

    }
    public myScrollView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up back events trigger dismissal, since the key action is not
        // checked.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            Logger.msg("按了返回键");
            FloatMainView.getInstance(YTSDKManager.getGameContext()).dismiss();
            return false;
        }else{
            return super.dispatchKeyEvent(event);
        }

    }
}
