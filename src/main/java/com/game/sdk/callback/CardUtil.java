/*
 * Sends a member's card-related parameters to the SDK backend and passes the reply to the supplied
 * NetCallBack. The request runs as a PublicTaskSDK on the shared YTAppService pool. Without a
 * network connection, only a toast is shown.
 */
package com.game.sdk.callback;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.domain.PublicTaskSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 对咱们自己后台进行数据请求
 */


public class CardUtil {
    public static void getMyCardInfo(String mem_id, String userToken, String appId,
                                     Context context, String action, String proId, String issend, String sendcode, String selectMoney,
                                     NetCallBack netCallBack) {
        if (MenuItem.isNetworkAvailable(context)) {
            // The values are sent in a fixed order: appId, mem_id, selectMoney, issend, sendcode.
            List<NetErrorTips> data = new ArrayList<NetErrorTips>();
            data.add(new NetErrorTips("", appId));
            data.add(new NetErrorTips("", mem_id));
            data.add(new NetErrorTips("", selectMoney));
            data.add(new NetErrorTips("", issend));
            data.add(new NetErrorTips("", sendcode));
            PublicTaskSDK task = new PublicTaskSDK(context, "sdk",
                    false, netCallBack);
            // The task runs on YTAppService.threadPool and was built with netCallBack, which
            // receives the outcome.
            task.executeOnExecutor(YTAppService.threadPool, context,
                    "https://sdk.gamesdk.example/sdk/coupon/get_coupon_mem.php?noencrypt=1", data);
        } else {
            // In the offline branch netCallBack is never called, so a caller waiting on it gets no
            // reply.
            Toast.makeText(context, "",
                    Toast.LENGTH_SHORT).show();
        }

    }

}
