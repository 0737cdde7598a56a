/*
 * Runs one of two small UI thread jobs on the activity, picked by an action code fixed at
 * construction. AppJsBridge posts action 1 for each page tap to give haptic feedback. Action 0
 * shows the progress bar, but only if the page is still loading when it runs.
 */
package app.web;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.tradex369.app.MainActivity;

import runtime.Checks;

public final class MainActivityTask implements Runnable {
    // 0 shows the progress bar while still loading, any other value gives haptic feedback.
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The loading check makes a delayed run do nothing once loading is over.
                // onPageFinished and onProgressChanged at 100 both clear the flag, so a quick load
                // never flashes the bar.
                if (mainActivity.loading) {
                    LinearProgressIndicator linearProgressIndicator = mainActivity.progressIndicator;
                    if (linearProgressIndicator != null) {
                        linearProgressIndicator.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        Checks.throwUninitialized("progress");
                        throw null;
                    }
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                WebView webView = mainActivity2.webView;
                if (webView != null) {
                    webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    return;
                } else {
                    Checks.throwUninitialized("web");
                    throw null;
                }
        }
    }
}
