/*
 * Sends a tap on one account row's delete button to the owning adapter's callback, with that row's
 * UserInfo and position. Nothing happens while the callback is null.
 */
package com.game.sdk.bean.adapter;

import android.view.View;

import com.game.sdk.bean.UserInfo;

final class ItemClickListener implements View.OnClickListener {
    private UserInfo info;
    private int position;
    private UserInfoAdapter owner;

    ItemClickListener(UserInfoAdapter ownerAdapter, UserInfo item, int pos) {
        owner = ownerAdapter;
        info = item;
        position = pos;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at click time, so whatever callback the adapter holds when the
        // button is tapped is used.
        if (owner.callback != null) {
            owner.callback.onAdapterResult(info, position);
        }

    }
}
