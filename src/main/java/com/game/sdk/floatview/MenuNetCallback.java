/*
 * Turns the bottom-menu response into FloatMainView state. It parses the "menu" JSON array into
 * menuItems, sizes the three tab arrays to match, builds the tabs and hides the loading view. A
 * failed request only shows a toast.
 */
package com.game.sdk.floatview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.MenuItem;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.view.SdkMainWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MenuNetCallback implements NetCallBack {
    private FloatMainView mainView;
    MenuNetCallback(FloatMainView mainView){
        this.mainView = mainView;
    }

    @Override
    public final void onNetSuccess(NetResult result) {
        // A null or empty response returns before anything is cleared, so any earlier menu stays
        // in place.
        if (result == null || TextUtils.isEmpty(result.data)) {
            return;
        }
        if (mainView.menuItems == null) {
            mainView.menuItems = new ArrayList<MenuItem>();
        } else {
            // The list is cleared before parsing, so a JSONException below can leave it empty or
            // partly filled, with the tabs not rebuilt and the loading view still shown.
            mainView.menuItems.clear();
        }
        try {
            JSONObject json = new JSONObject(result.data);
            JSONArray tabArray = json.getJSONArray("menu");
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject tabJson = tabArray.optJSONObject(i);
                MenuItem item = new MenuItem(tabJson);
                mainView.menuItems.add(item);
            }
            // Sized before buildTabs, which writes index i of each array for every menu item.
            mainView.tabIcons = new ImageView[mainView.menuItems.size()];
            mainView.tabTitles = new TextView[mainView.menuItems.size()];
            mainView.tabWebViews = new SdkMainWebView[mainView.menuItems.size()];
            
            mainView.buildTabs();
            if (mainView.loadingView != null) {
                mainView.loadingView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNetFail(NetResult result) {
        if (result != null) {
            // Uses the static activity shared with FloatMainView; without a result, the toast text
            // is empty.
            Toast.makeText(FloatMainView.activity, result.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(FloatMainView.activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
