/*
 * Caches one row's divider, username text and delete icon, so a recycled row skips the id lookups.
 */
package com.game.sdk.bean.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    private UserInfoAdapter adapter;
    View divider;
    TextView username;
    ImageView deleteButton;

}
