/*
 * Handles page lifecycle and navigation for the activity's WebView. When a page starts, the
 * loading flag is set and the bar is scheduled to appear 350 ms later. When a page finishes, the
 * page is marked loaded, that schedule is cancelled, the bar is hidden, a script is injected and
 * cookies are saved. Main frame network errors and HTTP 5xx responses go to the activity's error
 * handler. A crashed renderer recreates the activity, and each main frame navigation is either
 * kept, rewritten, blocked or sent outside the app.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.tradex369.app.MainActivity;
import com.tradex369.app.R;

import runtime.Checks;

import java.util.Locale;

public final class PageClient extends WebViewClient {
    public final MainActivity activity;

    public PageClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        Checks.checkParameter(view, "view");
        MainActivity mainActivity = this.activity;
        // pageLoaded is only ever set to true here, and FileChooserResultHandler's launch hold
        // reads it.
        mainActivity.pageLoaded = true;
        mainActivity.loading = false;
        LinearProgressIndicator linearProgressIndicator = mainActivity.progressIndicator;
        if (linearProgressIndicator == null) {
            Checks.throwUninitialized("progress");
            throw null;
        }
        // Removing the pending show task means a load shorter than 350 ms never shows the bar.
        linearProgressIndicator.removeCallbacks(mainActivity.showProgressTask);
        LinearProgressIndicator linearProgressIndicator2 = mainActivity.progressIndicator;
        if (linearProgressIndicator2 == null) {
            Checks.throwUninitialized("progress");
            throw null;
        }
        linearProgressIndicator2.setVisibility(View.GONE);
        // Marks the page as running in the app and forwards theme changes and taps to the bridge.
        String script = "\n            (function () {\n              try {\n                if (window.__tradex369App) return;\n                window.__tradex369App = true;\n                var el = document.documentElement;\n                el.classList.add('is-app');\n                var send = function () {\n                  try { TradeX369Android.theme(el.getAttribute('data-theme') || 'dark'); } catch (e) {}\n                };\n                new MutationObserver(send).observe(el, { attributes: true, attributeFilter: ['data-theme'] });\n                send();\n                var last = 0;\n                document.addEventListener('click', function (event) {\n                  var t = event.target && event.target.closest ? event.target.closest('button, a, .btn, [data-action], [role=\"button\"], label, summary') : null;\n                  if (!t || t.disabled) return;\n                  var now = Date.now();\n                  if (now - last < 60) return;\n                  last = now;\n                  try { TradeX369Android.tap(); } catch (e) {}\n                }, true);\n              } catch (e) {}\n            })();\n        ";
        // The script guards itself with a window flag, so a second finish on the same document
        // adds no second observer or click listener. Theme falls back to 'dark' when data-theme is
        // missing, and taps within 60 ms of the last one are dropped.
        view.evaluateJavascript(script, null);
        // Flushing writes the cookie store to disk now instead of waiting for a later sync.
        CookieManager.getInstance().flush();
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        Checks.checkParameter(view, "view");
        MainActivity mainActivity = this.activity;
        mainActivity.loading = true;
        LinearProgressIndicator linearProgressIndicator = mainActivity.progressIndicator;
        if (linearProgressIndicator == null) {
            Checks.throwUninitialized("progress");
            throw null;
        }
        MainActivityTask mainActivityTask = mainActivity.showProgressTask;
        // The earlier task is removed first, so rapid restarts keep a single 350 ms timer instead
        // of stacking posts.
        linearProgressIndicator.removeCallbacks(mainActivityTask);
        LinearProgressIndicator linearProgressIndicator2 = mainActivity.progressIndicator;
        if (linearProgressIndicator2 != null) {
            linearProgressIndicator2.postDelayed(mainActivityTask, 350L);
        } else {
            Checks.throwUninitialized("progress");
            throw null;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Checks.checkParameter(view, "view");
        Checks.checkParameter(request, "request");
        Checks.checkParameter(error, "error");
        // Only a failure of the main document reaches handleLoadError, and subresource failures
        // are ignored. The flag passed is true here and false for HTTP errors.
        if (request.isForMainFrame()) {
            String url = request.getUrl().toString();
            Checks.checkValue(url, "toString(...)");
            MainActivity.handleLoadError(this.activity, url, true);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        Checks.checkParameter(view, "view");
        Checks.checkParameter(request, "request");
        Checks.checkParameter(response, "response");
        // Only server errors count; a 404 or any other 4xx page is shown as the server sent it.
        if (request.isForMainFrame() && response.getStatusCode() >= 500) {
            String url = request.getUrl().toString();
            Checks.checkValue(url, "toString(...)");
            MainActivity.handleLoadError(this.activity, url, false);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Checks.checkParameter(view, "view");
        Checks.checkParameter(detail, "detail");
        // Returning true keeps the app process alive after the renderer dies, and recreate then
        // rebuilds the activity.
        this.activity.recreate();
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Checks.checkParameter(view, "view");
        Checks.checkParameter(request, "request");
        // Subframe navigations load normally and skip all the checks below.
        if (!request.isForMainFrame()) {
            return false;
        }
        Uri url = request.getUrl();
        Checks.checkValue(url, "getUrl(...)");
        MainActivity mainActivity = this.activity;
        String scheme = url.getScheme();
        String lowerCase;
        if (scheme != null) {
            // Scheme and host are lowercased with Locale.ROOT, so "HTTPS" or a mixed-case host
            // still matches whatever the device locale is.
            lowerCase = scheme.toLowerCase(Locale.ROOT);
            Checks.checkValue(lowerCase, "toLowerCase(...)");
        } else {
            lowerCase = null;
        }
        // Web links to allowed hosts stay in the WebView; everything else leaves the app.
        if (Checks.equal(lowerCase, "https") || Checks.equal(lowerCase, "http")) {
            String host = url.getHost();
            if (host != null) {
                String lowerCase2 = host.toLowerCase(Locale.ROOT);
                Checks.checkValue(lowerCase2, "toLowerCase(...)");
                if (MainActivity.ALLOWED_HOSTS.contains(lowerCase2)) {
                    String path = url.getPath();
                    if (path == null) {
                        path = "";
                    }
                    // A blocked path on an allowed host is consumed with a toast, so the WebView
                    // stays on its current page.
                    if (MainActivity.isBlockedPath(path)) {
                        Toast.makeText(mainActivity, R.string.blocked_page, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // The empty path, "/" and "/index.html" all load START_URL, so they land on
                    // the same start page.
                    if (path.length() == 0 || Checks.equal(path, "/") || Checks.equal(path, "/index.html")) {
                        WebView webView = mainActivity.webView;
                        if (webView != null) {
                            webView.loadUrl(MainActivity.START_URL);
                            return true;
                        }
                        Checks.throwUninitialized("web");
                        throw null;
                    }
                    if (Checks.equal(lowerCase, "http")) {
                        WebView webView2 = mainActivity.webView;
                        if (webView2 != null) {
                            webView2.loadUrl(url.buildUpon().scheme("https").build().toString());
                            return true;
                        }
                        Checks.throwUninitialized("web");
                        throw null;
                    }
                    return false;
                }
            }
        }
        // Web links with a missing or disallowed host fall through to here, and so does every
        // other scheme; apart from intent, they all go to openExternally in the else branch.
        if (Checks.equal(lowerCase, "intent")) {
            String uri = url.toString();
            Checks.checkValue(uri, "toString(...)");
            try {
                Intent parseUri = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                // Adding the BROWSABLE category and clearing the component and selector limit the
                // parsed intent to activities that accept browser links, so the page cannot name
                // an exact component.
                parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
                parseUri.setComponent(null);
                parseUri.setSelector(null);
                try {
                    mainActivity.startActivity(parseUri);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app can take the intent, its browser_fallback_url extra is opened
                    // outside the app instead, if present.
                    String stringExtra = parseUri.getStringExtra("browser_fallback_url");
                    if (stringExtra != null) {
                        mainActivity.openExternally(Uri.parse(stringExtra));
                        return true;
                    }
                    Toast.makeText(mainActivity, R.string.no_app, Toast.LENGTH_SHORT).show();
                    return true;
                }
            } catch (Exception e) {
                Toast.makeText(mainActivity, R.string.no_app, Toast.LENGTH_SHORT).show();
            }
        } else {
            mainActivity.openExternally(url);
            return true;
        }
        return true;
    }
}
