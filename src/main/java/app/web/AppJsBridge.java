/*
 * Exposes two methods to page JavaScript, and each hands its work to the UI thread because bridge
 * calls arrive on a WebView background thread.
 */
package app.web;

import android.webkit.JavascriptInterface;

import com.tradex369.app.MainActivity;

import runtime.Checks;

public final class AppJsBridge {
    public final MainActivity activity;

    public AppJsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final void tap() {
        MainActivity mainActivity = this.activity;
        // Action 1 selects MainActivityTask's haptic feedback branch.
        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 1));
    }

    @JavascriptInterface
    public final void theme(String theme) {
        // Any theme value other than "light" requests the dark theme.
        this.activity.runOnUiThread(new ThemeUpdater(!Checks.equal(theme, "light"), this.activity));
    }
}
