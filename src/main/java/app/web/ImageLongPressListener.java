package app.web;

import android.view.View;
import android.webkit.WebView;

import com.tradex369.app.MainActivity;

import runtime.Checks;

public final class ImageLongPressListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public ImageLongPressListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        WebView webView = this.activity.webView;
        if (webView != null) {
            // Returning true consumes the long press; only an editable field's hit reaches the default
            // handling.
            return webView.getHitTestResult().getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
        }
        Checks.throwUninitialized("web");
        throw null;
    }
}
