/*
 * Click listener for the floating notification bar that shows a short toast on the owning
 * manager's activity whenever the bar is tapped.
 */
package com.game.sdk.floatview;

import android.view.View;
import android.widget.Toast;

final class FloatBarClickListener implements View.OnClickListener {

    private FloatBarManager owner;

    FloatBarClickListener(FloatBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(owner.activity, "你想让我干什么???", Toast.LENGTH_SHORT).show();
    }
}
