/*
 * Hosts the web app in one WebView. onCreate wires the script bridge, the page, chrome, download
 * and long-press handlers, holds back the first frame, and then loads the start page. A back press
 * goes to the page first through BACK_SCRIPT, but only while backPressOwner is enabled; otherwise
 * the platform default runs. A file chooser result comes back through onActivityResult under
 * FILE_CHOOSER_REQUEST to the same handler that decides the launch hold. Each handler gets this
 * activity, and the public fields and static helpers are open to them; darkTheme, for one, is what
 * applyTheme turns into bar colours.
 */
package com.tradex369.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.RunnableBackCallback;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;

import app.web.AppJsBridge;
import app.web.BackPressCallback;
import app.web.BackPressOwner;
import app.web.ChromeClient;
import app.web.DownloadStartListener;
import app.web.FileChooserResultHandler;
import app.web.ImageLongPressListener;
import app.web.MainActivityTask;
import app.web.PageClient;
import callbacks.LaunchHoldCondition;
import result.IntentLauncher;
import result.PickResult;
import ui.access.BackCallbackHelper;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Shows the web app in a WebView and joins it to the phone.
 */
public class MainActivity extends Activity {
    /**
     * Hosts whose links stay inside the WebView. It is filled once by the static block below and
     * keeps insertion order, since it is a LinkedHashSet.
     */
    public static final LinkedHashSet<String> ALLOWED_HOSTS = new LinkedHashSet<>();
    /**
     * The first page loaded in onCreate. The tests show that the site root and /index.html are
     * sent here too.
     */
    public static final String START_URL = "https://webapp.example/auth";
    // The name PageClient's injected script calls.
    static final String BRIDGE_NAME = "TradeX369Android";
    /**
     * Ties fileChooserLauncher's requests to the branch in onActivityResult. Both must use this
     * same code, or picked files never reach the handler.
     */
    static final int FILE_CHOOSER_REQUEST = 1;
    // Answers true only when a page listener cancelled the back event, i.e. handled back itself.
    static final String BACK_SCRIPT = "(function () { var e = new Event('appback', { cancelable: true });"
            + " return !document.dispatchEvent(e); })()";

    static {
        ALLOWED_HOSTS.add("webapp.example");
    }

    public WebView webView;
    public LinearProgressIndicator progressIndicator;
    public boolean loading;
    public boolean pageLoaded;
    // The page reports dark unless it says otherwise.
    public boolean darkTheme = true;
    public long lastBackPressTime;
    public long launchTime;
    public ValueCallback filePathCallback;
    public File cameraPhotoFile;
    public IntentLauncher fileChooserLauncher;
    public final MainActivityTask showProgressTask = new MainActivityTask(this, 0);
    public final BackPressOwner backPressOwner = new BackPressOwner(this);
    /**
     * This field and the two above are built at construction, before onCreate, so each holds this
     * activity from the start.
     */
    final FileChooserResultHandler fileChooserResultHandler = new FileChooserResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken first, before the layout and WebView exist, so it marks the launch as early as
        // this method can.
        launchTime = SystemClock.uptimeMillis();
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.web);
        progressIndicator = findViewById(R.id.progress);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for BACK_SCRIPT, for the bridge and for the page itself; DOM
        // storage lets the page keep its local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Added before the first loadUrl, because a WebView exposes an added interface only to
        // pages loaded after it was added.
        webView.addJavascriptInterface(new AppJsBridge(this), BRIDGE_NAME);
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnLongClickListener(new ImageLongPressListener(this));
        fileChooserLauncher = new IntentLauncher(this, FILE_CHOOSER_REQUEST);
        // getOnBackInvokedDispatcher exists only from API 33; on older systems the back key
        // reaches onBackPressed directly.
        if (Build.VERSION.SDK_INT >= 33) {
            BackCallbackHelper.registerBackCallback(getOnBackInvokedDispatcher(), new RunnableBackCallback(this::onBackPressed));
        }
        // Applied before the first frame, so the bars show the default dark theme from the start.
        applyTheme();
        holdFirstFrame(fileChooserResultHandler);
        webView.loadUrl(START_URL);
    }

    /**
     * Keeps the first frame from drawing while the start page is still loading.
     */
    private void holdFirstFrame(LaunchHoldCondition launchHold) {
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this draw. The listener stays registered and is asked
                // again at the next pre-draw pass.
                if (launchHold.isPageLoadingRecently()) {
                    return false;
                }
                // Once the hold ends, the listener removes itself, so later frames skip the check.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the owner disabled, the page is not asked and the platform's default back handling
        // runs.
        if (!backPressOwner.enabled) {
            super.onBackPressed();
            return;
        }
        // The page is asked first; BackPressCallback handles its answer.
        webView.evaluateJavascript(BACK_SCRIPT, new BackPressCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file chooser's request is unwrapped; any other result stops at the superclass.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            fileChooserResultHandler.onActivityResult(new PickResult(resultCode, data));
        }
    }

    /**
     * Hands uri to whatever app handles ACTION_VIEW; if none is installed, the user gets a short
     * toast instead of a crash.
     */
    public void openExternally(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells that the page at url failed to load, through the network (networkError) or the
     * server, and offers to load it again.
     */
    public static void handleLoadError(MainActivity activity, String url, boolean networkError) {
        WebView webView = activity.webView;
        // The snackbar stays until dismissed, and retry reloads the url that failed, whatever page
        // was loaded since.
        Snackbar.make(webView, networkError ? R.string.error_connection : R.string.error_server, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, view -> webView.loadUrl(url))
                .show();
    }

    /**
     * True for /admin and anything under /admin/, but not for /administrator or /Admin, since the
     * match is exact and case-sensitive. A null path throws NullPointerException.
     */
    public static boolean isBlockedPath(String path) {
        return path.equals("/admin") || path.startsWith("/admin/");
    }

    /**
     * Colours the system bars after the page's theme, with icons that stay readable on them.
     */
    public void applyTheme() {
        Window window = getWindow();
        int color = darkTheme ? Color.BLACK : Color.WHITE;
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // A light appearance means dark icons, so both flags are the opposite of darkTheme: white
        // bars get dark icons and black bars get light ones.
        controller.setAppearanceLightStatusBars(!darkTheme);
        controller.setAppearanceLightNavigationBars(!darkTheme);
    }
}
