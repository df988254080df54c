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
    private List items;
    private Context context;
    private LayoutInflater inflater;

    AdapterCallback callback;

    public UserInfoAdapter(Context paramContext, List paramList, AdapterCallback callback) {
        this.items = paramList;
        this.context = paramContext;
        this.callback = callback;
        paramContext.getSystemService("layout_inflater");
    }

    public final void setItems(List paramList) {
        items = paramList;
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int paramInt) {
        return items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
        UserInfo item = (UserInfo) items.get(position);
        ViewHolder view;

        if (paramView == null) {
            view = new ViewHolder();
            paramView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "view_listview_item"), null);
            view.username = (TextView) paramView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
            view.deleteButton = (ImageView) paramView.findViewById(MResource.getIdByName(context, "id", "ib_delete"));
            view.divider = paramView.findViewById(MResource.getIdByName(context, "id", "item_divider"));
            paramView.setTag(view);
        } else {
            view = (ViewHolder) paramView.getTag();
        }

        if (item != null && view != null) {
            if (position == items.size() - 1) {
                view.divider.setVisibility(View.GONE);
            } else {
                view.divider.setVisibility(View.VISIBLE);
            }

            view.deleteButton.setOnClickListener(new ItemClickListener(this, item, position));
            view.username.setText(item.getUsername());
        }

        return paramView;
    }
}
