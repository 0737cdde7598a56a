/*
 * Tests MainActivity by calling the clients and listeners that onCreate registered, the way the
 * WebView or the system would. It then reads the results off Robolectric shadows: loaded and
 * evaluated scripts and urls, started intents, toasts, snackbars and bar colours. Each test starts
 * from a freshly set-up activity. A proxy WebView provider answers the chooser's result parsing,
 * so picked files come back as uri arrays. Time moves only through the main looper, so delays such
 * as 350 ms for the progress bar and 2000 ms between back presses are checked to the millisecond.
 */
package com.tradex369.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.web.AppJsBridge;

/**
 * The running MainActivity's parts: each test does only what the WebView or the system would do
 * with the clients and listeners that onCreate registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;
    private ShadowWebView shadowWeb;
    private WebViewClient pageClient;
    private ShadowActivity shadowActivity;

    @Before
    public void launch() {
        // setup() drives create, start and resume, so every client and listener is already
        // registered and the start page load is recorded.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = activity.webView;
        shadowWeb = shadowOf(web);
        // The PageClient that onCreate installed; tests call its callbacks directly instead of
        // loading real pages.
        pageClient = shadowWeb.getWebViewClient();
        shadowActivity = shadowOf(activity);
    }

    @Before
    public void webViewStatics() {
        // Robolectric has no WebView provider; this answers FileChooserParams.parseResult as the
        // installed WebView does, with the picked uri.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> args[1] == null || ((Intent) args[1]).getData() == null ? null : new Uri[]{((Intent) args[1]).getData()});
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
    }

    @After
    public void noWebViewStatics() {
        // Clears the static field again so the proxy doesn't carry over into other tests.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
    }

    // Link routing.
    @Test
    public void routingKeepsAllowedLinksAndOpensOthersOutside() {
        // A main-frame link on an allowed host returns false, so the WebView loads it itself and
        // nothing opens outside.
        assertFalse(route("https://webapp.example/markets"));
        assertNull(shadowActivity.getNextStartedActivity());

        // Other hosts and non-web schemes such as mailto return true and go out as ACTION_VIEW
        // intents.
        assertTrue(route("https://elsewhere.example/page"));
        assertView("https://elsewhere.example/page", shadowActivity.getNextStartedActivity());
        assertTrue(route("mailto:help@webapp.example"));
        assertView("mailto:help@webapp.example", shadowActivity.getNextStartedActivity());
    }

    @Test
    public void routingUpgradesHttpSendsTheRootToAuthAndBlocksPaths() {
        // Plain http on an allowed host is overridden and reloaded over https, with the same path
        // and query.
        assertTrue(route("http://webapp.example/markets?q=1"));
        assertEquals("https://webapp.example/markets?q=1", shadowWeb.getLastLoadedUrl());
        route("https://webapp.example/markets");
        // The bare root and /index.html are both redirected to the auth page.
        assertTrue(route("https://webapp.example/"));
        assertEquals("https://webapp.example/auth", shadowWeb.getLastLoadedUrl());
        route("https://webapp.example/markets");
        assertTrue(route("https://webapp.example/index.html"));
        assertEquals("https://webapp.example/auth", shadowWeb.getLastLoadedUrl());

        String before = shadowWeb.getLastLoadedUrl();
        // A blocked path is consumed with a toast and no load, so the last loaded url stays as it
        // was.
        assertTrue(route("https://webapp.example/admin/users"));
        assertEquals(activity.getString(R.string.blocked_page), ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowWeb.getLastLoadedUrl());
        // A sub-frame request to another host returns false and opens nothing.
        assertFalse(pageClient.shouldOverrideUrlLoading(web, new Request("https://elsewhere.example/ad", false)));
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void intentLinksOpenABrowsableAppOrTheirFallback() {
        // An intent link starts as a browsable intent with no component.
        assertTrue(route("intent://open#Intent;scheme=market;package=app.other;end"));
        Intent started = shadowActivity.getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());

        // From here on, starting an intent that no app resolves throws ActivityNotFoundException,
        // so the no-app paths are reached.
        shadowOf(activity.getApplication()).checkActivities(true);
        String fallback = "https://fallback.example/get";
        // Only the fallback's VIEW intent resolves, so the link's own target fails and its
        // browser_fallback_url opens instead.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
        assertTrue(route("intent://open#Intent;scheme=market;S.browser_fallback_url=" + Uri.encode(fallback) + ";end"));
        assertView(fallback, shadowActivity.getNextStartedActivity());

        // With no handler, an outside link ends in the no_app toast from openExternally.
        assertTrue(route("https://elsewhere.example/page"));
        assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast, so the next assertion sees only the one shown for the intent
        // link without a fallback.
        ShadowToast.reset();
        assertTrue(route("intent://open#Intent;scheme=market"));
        assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
    }

    // Page loading.
    @Test
    public void progressShowsAfter350msOfLoadingAndHidesAtTheEnd() {
        View bar = activity.progressIndicator;
        // Starting a load schedules the bar: at 349 ms it is still hidden, and at 350 ms it shows.
        pageClient.onPageStarted(web, "https://webapp.example/auth", null);
        idle(349);
        assertEquals(View.GONE, bar.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        pageClient.onPageStarted(web, "https://webapp.example/auth", null);
        // A load that finishes right after starting leaves the bar hidden even a full second
        // later.
        pageClient.onPageFinished(web, "https://webapp.example/auth");
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        // onPageFinished also runs script that reports the page's theme through the bridge.
        assertTrue(shadowWeb.getLastEvaluatedJavascript().contains("TradeX369Android.theme("));
    }

    // Load errors.
    @Test
    public void mainFrameErrorOffersRetry() {
        // A main-frame network failure shows the connection message.
        pageClient.onReceivedError(web, new Request("https://webapp.example/markets", true), new Error());
        assertEquals(activity.getString(R.string.error_connection), snackbarText());
        route("https://webapp.example/auth");
        // Retry must load the failed /markets url, whatever was loaded last.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("https://webapp.example/markets", shadowWeb.getLastLoadedUrl());
    }

    @Test
    public void onlyMainFrameServerErrorsAreShown() {
        // A main-frame 404, a sub-frame 503 and a sub-frame network error all stay silent; only
        // the main-frame 503 below shows the server message.
        pageClient.onReceivedHttpError(web, new Request("https://webapp.example/a", true), response(404));
        pageClient.onReceivedHttpError(web, new Request("https://webapp.example/b", false), response(503));
        pageClient.onReceivedError(web, new Request("https://webapp.example/c", false), new Error());
        assertNull(snackbarText());
        pageClient.onReceivedHttpError(web, new Request("https://webapp.example/a", true), response(503));
        assertEquals(activity.getString(R.string.error_server), snackbarText());
    }

    // Renderer loss.
    @Test
    public void rendererLossRecreatesTheActivity() {
        // Returning true tells the WebView the renderer loss was handled, so the app process isn't
        // killed.
        assertTrue(pageClient.onRenderProcessGone(web, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        }));
        // Runs the posted recreate, after which the controller holds a new activity instance.
        idle(0);
        assertNotSame(activity, controller.get());
    }

    // File upload.
    @Test
    public void pickedFileAnswersTheChooser() {
        Answers answers = new Answers();
        Intent chooser = openChooser(answers);
        // The page's own intent is wrapped in a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/picked/1");
        // Delivered under the chooser's request code, so onActivityResult forwards it and the
        // proxy parses the picked uri.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.last());
    }

    @Test
    public void uploadAnswersCancelsTheCameraPhotoAndPendingChoosers() throws IOException {
        Answers first = new Answers();
        // A cancelled pick answers exactly once, with null.
        shadowActivity.receiveResult(openChooser(first), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), first.values);

        Answers pending = new Answers();
        openChooser(pending);
        // With a camera app resolvable, the next chooser prepares a photo file.
        handle(new Intent("android.media.action.IMAGE_CAPTURE"));
        Answers camera = new Answers();
        Intent chooser = openChooser(camera);
        // Opening a new chooser answered the still-pending one with null.
        assertEquals(Collections.singletonList(null), pending.values);
        // Writes one byte to the file the activity prepared, as the camera app would.
        try (FileOutputStream out = new FileOutputStream(activity.cameraPhotoFile)) {
            out.write(1);
        }
        String name = activity.cameraPhotoFile.getName();
        // RESULT_OK with no data picks the photo, which is answered as a content uri under the
        // com.tradex369.app.files authority, in photos/ with the file's name.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.parse("content://com.tradex369.app.files/photos/" + name)}, camera.last());
    }

    // Downloads.
    @Test
    public void downloadsOpenOutsideTheApp() {
        // The app doesn't fetch the download; its url goes to an outside app as ACTION_VIEW.
        shadowWeb.getDownloadListener().onDownloadStart("https://webapp.example/report.pdf", "agent", "attachment", "application/pdf", 10);
        assertView("https://webapp.example/report.pdf", shadowActivity.getNextStartedActivity());
    }

    // Page bridge.
    @Test
    public void bridgeAppliesThemeChangesOnlyAndGivesHapticFeedback() {
        AppJsBridge bridge = (AppJsBridge) shadowWeb.getJavascriptInterface("TradeX369Android");
        // The bars start black, from darkTheme's default applied in onCreate.
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        bridge.theme("light");
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        // Painting the bars red and sending light again shows that an unchanged theme doesn't
        // re-colour them.
        activity.getWindow().setStatusBarColor(Color.RED);
        bridge.theme("light");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // A null theme counts as dark.
        bridge.theme(null);
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());

        // tap asks the WebView for haptic feedback, and the test checks the constant that was
        // used.
        bridge.tap();
        assertEquals(1, shadowWeb.lastHapticFeedbackPerformed());
    }

    // Back key.
    @Test
    public void backAsksThePageThenHistoryThenNeedsASecondPress() {
        idle(5000);
        activity.onBackPressed();
        assertTrue(shadowWeb.getLastEvaluatedJavascript().contains("dispatchEvent"));
        // An answer of true means a page listener cancelled appback; the later goBack count of one
        // shows that this press didn't go back.
        shadowWeb.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        shadowWeb.setCanGoBack(true);
        // The page declines and history exists, so the WebView goes back once.
        pressBack();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        shadowWeb.setCanGoBack(false);

        // So far there is no toast: neither the handled answer nor going back shows one.
        assertNull(ShadowToast.getTextOfLatestToast());
        pressBack();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        idle(2000);
        // A press 2000 ms after the warning is too late to finish.
        pressBack();
        assertFalse(activity.isFinishing());
        idle(1999);
        // A press 1999 ms after the previous one is soon enough, and the activity finishes.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    // Long press, and the launch-screen hold.
    @Test
    public void longPressIsConsumedExceptOnEditableFields() {
        View.OnLongClickListener listener = shadowWeb.getOnLongClickListener();
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://webapp.example/a.png"));
        assertTrue(listener.onLongClick(web));
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // On an editable field the long press returns false, so the WebView's own handling goes
        // on.
        assertFalse(listener.onLongClick(web));
    }

    @Test
    public void firstFrameIsHeldUntilThePageLoaded() {
        View content = activity.findViewById(android.R.id.content);
        // Before the page finishes, the pre-draw pass goes through; after onPageFinished, the same
        // pass is cancelled.
        assertTrue(content.getViewTreeObserver().dispatchOnPreDraw());
        pageClient.onPageFinished(web, "https://webapp.example/auth");
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());
    }

    private boolean route(String url) {
        // Every link routed here is a main-frame request; the sub-frame case builds its own
        // Request.
        return pageClient.shouldOverrideUrlLoading(web, new Request(url, true));
    }

    private void pressBack() {
        activity.onBackPressed();
        // Answers false for the page, as if no listener handled appback.
        shadowWeb.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    /**
     * Registers app.other as a handler for exactly this intent, so it resolves while activity
     * checks are on.
     */
    private void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.other";
        info.activityInfo.name = "app.other.Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due, so delays are
     * tested exactly.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String snackbarText() {
        // Idles first so that a snackbar posted by the client is in the view tree; null means none
        // was shown.
        idle(0);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent openChooser(Answers answers) {
        shadowWeb.getWebChromeClient().onShowFileChooser(web, answers, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*", " "};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        });
        // The intent the chrome client started for a result, which tests then answer with
        // receiveResult.
        return shadowActivity.getNextStartedActivityForResult().intent;
    }

    private static WebResourceResponse response(int status) {
        // WebResourceResponse rejects an empty reason phrase, so one is given; the status carries
        // the meaning.
        return new WebResourceResponse("text/html", "utf-8", status, "status", Collections.emptyMap(), null);
    }

    /** What the WebView hands the file chooser: the answers it gets. */
    private static final class Answers implements ValueCallback<Uri[]> {
        /**
         * Every answer, in order; last() fails unless exactly one arrived.
         */
        final List<Uri[]> values = new ArrayList<>();

        @Override
        public void onReceiveValue(Uri[] value) {
            values.add(value);
        }

        Uri[] last() {
            assertEquals(1, values.size());
            return values.get(0);
        }
    }

    private static final class Error extends WebResourceError {
        @Override
        public int getErrorCode() {
            // A host lookup failure is a network error, not a server error.
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    }

    /**
     * A request with a fixed url and frame flag; the rest reports a user-started GET with no
     * redirect and no headers.
     */
    private static final class Request implements WebResourceRequest {
        private final Uri url;
        private final boolean mainFrame;

        Request(String url, boolean mainFrame) {
            this.url = Uri.parse(url);
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
