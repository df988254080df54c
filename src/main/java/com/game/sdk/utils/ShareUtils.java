/*
 * Sets up ShareSDK and sends text shares to QQ or WeChat. initShare must run first: it initialises
 * MobSDK with the app key and secret, then registers each platform's developer settings as string
 * maps of id, sort order, credentials, approval bypass and enable flag, plus client-side sharing
 * for QQ. The two share methods then build the same ShareParams with share type 4, a fixed title,
 * title URL, site name and site address, and put the caller's message in the text. Each one
 * attaches a fresh listener that only logs the outcome.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareUtils {
    public static void initShare(Activity mcontext) {
        // 通过代码注册你的AppKey和AppSecret
        MobSDK.init(mcontext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Log.d("share","分享初始化");
        configQq();
        configWechat();
    }

    private static void configQq() {
        HashMap<String,Object> qqhashMap=new HashMap<String,Object>();
        qqhashMap.put("Id", "2");
        qqhashMap.put("SortId", "2");
        qqhashMap.put("AppId", "YOUR_QQ_APP_ID");
        qqhashMap.put("AppKey", "YOUR_QQ_APP_KEY");
        qqhashMap.put("BypassApproval", "true");
        qqhashMap.put("ShareByAppClient", "true");
        qqhashMap.put("Enable", "true");
        // These settings are keyed by QQ.NAME, the same key onQQShare later passes to getPlatform.
        ShareSDK.setPlatformDevInfo(QQ.NAME, qqhashMap);
    }

    private static void configWechat() {
        HashMap<String,Object> wechatHashMap=new HashMap<String,Object>();
        wechatHashMap.put("Id", "1");
        wechatHashMap.put("SortId", "1");
        wechatHashMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatHashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatHashMap.put("BypassApproval", "true");
        wechatHashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatHashMap);
    }

    public static void onQQShare(String shareMsg) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle("测试分享的标题");
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        sp.setText(shareMsg);
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");
        qq.setPlatformActionListener(new QqShareListener());
        // The outcome is not returned here; success, failure or cancel arrives later through the
        // QqShareListener attached above.
        qq.share(sp); // 执行图文分享
    }


    public static void onweichatShare(String shareMsg) {

        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("测试分享的标题");
        sp.setShareType(4);
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        sp.setText(shareMsg);
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");
        weixin.setPlatformActionListener(new WechatShareListener());
        // As with QQ, the result arrives only through the WechatShareListener attached above.
        weixin.share(sp); // 执行图文分享
    }
}
