/*
 * Binds a list of saved UserInfo accounts to rows that each show a username, a delete button and a
 * divider. The layout and view ids are looked up by name through MResource, and the found views
 * are cached in a ViewHolder kept on the row's tag. Each bind attaches a fresh ItemClickListener,
 * which reports delete taps through the package-visible callback.
 */
package com.game.sdk.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.AdapterCallback;
import com.game.sdk.utils.MResource;

import java.util.List;

/**
 * 登录界面列表listview adapter
 */
public final class UserInfoAdapter extends BaseAdapter {
    /**
     * Raw list. getView casts each element to UserInfo, so an element of any other type fails with
     * ClassCastException.
     */
    private List items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Package-private so ItemClickListener can reach it. It may be null, in which case delete taps
     * are dropped.
     */
    AdapterCallback callback;

    public UserInfoAdapter(Context context, List items, AdapterCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference; the list view shows the new rows after the caller calls
     * notifyDataSetChanged.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UserInfo item = (UserInfo) items.get(position);
        ViewHolder holder;

        // Rows are recycled. A new row is inflated and its views are looked up once, while a
        // reused row takes its cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "view_listview_item"), null);
            holder.username = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
            holder.deleteButton = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "ib_delete"));
            holder.divider = convertView.findViewById(MResource.getIdByName(context, "id", "item_divider"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null && holder != null) {
            // Both branches are needed because a recycled row may still carry the divider state of
            // its last position. With three items, position 2 hides the divider and positions 0
            // and 1 show it.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // A new listener on every bind keeps a recycled row from reporting the item and
            // position it showed before.
            holder.deleteButton.setOnClickListener(new ItemClickListener(this, item, position));
            holder.username.setText(item.getUsername());
        }

        return convertView;
    }
}
