// Stand-in for a sharing platform (cn.sharesdk.framework.Platform): records the share in
// ShareSDK.CALLS and reports it as not done through onError, since no real platform is present.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    private static final int ACTION_SHARE = 1;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.CALLS.add("share(" + name + "," + params + ")");
        if (listener != null) {
            // onError runs at once on the caller's thread, before share returns, whereas the real
            // SDK reports the result later, after the share attempt.
            listener.onError(this, ACTION_SHARE, new IllegalStateException("stand-in: " + name + " is not available"));
        }
    }

    public static class ShareParams {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void setShareType(int shareType) { values.put("shareType", shareType); }
        public void setTitle(String title) { values.put("title", title); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setText(String text) { values.put("text", text); }
        public void setSite(String site) { values.put("site", site); }
        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
