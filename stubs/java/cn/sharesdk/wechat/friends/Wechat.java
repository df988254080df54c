// Stand-in for the sharing SDK's WeChat platform class: only its name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
