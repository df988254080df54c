/*
 * Lays out a title above a WebView that fills the rest of the screen, with JavaScript on and an
 * inline page whose onInit and onLogin functions copy r.msg into document.title, the names Example
 * passes to the bridge's init and login calls.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.AndroidToJs;

/** A plain demo game: a title and the game's page in a WebView, with the SDK's page bridge registered as "android". */
public class DemoGameActivity extends Activity {
    /**
     * Package-private so Example can reach the registered "android" bridge and the last loaded
     * URL.
     */
    WebView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("演示游戏");
        root.addView(title);
        page = new WebView(this);
        page.getSettings().setJavaScriptEnabled(true);
        // Pages reach this bridge as window.android.
        page.addJavascriptInterface(new AndroidToJs(this, page), "android");
        page.loadData("<html><body><script>function onInit(r){document.title=r.msg}"
                + "function onLogin(r){document.title=r.msg}</script></body></html>", "text/html", "UTF-8");
        // A height of 0 with weight 1 makes the WebView take all the height the title leaves.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
