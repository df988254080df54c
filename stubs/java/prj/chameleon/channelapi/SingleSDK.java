// Stand-in for the channel framework's plug-in base class (host program side): holds the channel
// config and id the host sets, and gives every overridable call a plain body.
package prj.chameleon.channelapi;

import android.app.Activity;

public class SingleSDK {

    /** Channel configuration the host fills before calling init. */
    public static class Config {
        public boolean landscape;
    }

    public Config config = new Config();
    public String mChannelId;

    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
    }

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
    }

    public void logout(Activity activity, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, prj.chameleon.entity.UserUploadParam param) {
    }

    public void buy(Activity activity, prj.chameleon.entity.PayParam param, IDispatcherCb cb) {
    }

    public void exit(Activity activity, IDispatcherCb cb) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
