/*
 * Decides what the back key does once a JavaScript evaluation reports back. If the page did not
 * take the press, the WebView goes back in its history. At the start of that history, the first
 * press shows a hint toast and a second press within two seconds closes the activity.
 */
package app.web;

import android.os.SystemClock;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.tradex369.app.MainActivity;
import com.tradex369.app.R;

import runtime.Checks;

public final class BackPressCallback implements ValueCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String result = (String) obj;
        // "true" means the page handled the back press itself.
        if (Checks.equal(result, "true")) {
            return;
        }
        MainActivity mainActivity = this.activity;
        WebView webView = mainActivity.webView;
        if (webView == null) {
            Checks.throwUninitialized("web");
            throw null;
        }
        if (!webView.canGoBack()) {
            // A second back press within two seconds closes the activity.
            long uptimeMillis = SystemClock.uptimeMillis();
            // Example: a press at 10000 ms stores 10000. A press at 11500 gives 1500, which is
            // under 2000, so the activity finishes. A press at 12500 instead stores a new start
            // time and shows the toast again.
            if (uptimeMillis - mainActivity.lastBackPressTime < 2000) {
                mainActivity.finish();
                return;
            }
            mainActivity.lastBackPressTime = uptimeMillis;
            Toast.makeText(mainActivity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
            return;
        }
        WebView webView2 = mainActivity.webView;
        if (webView2 != null) {
            webView2.goBack();
        } else {
            Checks.throwUninitialized("web");
            throw null;
        }
    }
}
