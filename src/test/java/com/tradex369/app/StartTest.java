/*
 * Launches MainActivity once and checks what onCreate leaves on its WebView: the start url as the
 * last load, the bridge under the name the page script calls, and the page and chrome clients.
 */
package com.tradex369.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.web.AppJsBridge;
import app.web.ChromeClient;
import app.web.PageClient;

/**
 * The activity starts with its WebView joined to the phone and loads the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsTheAuthPageWithTheBridgeAndClients() {
        // setupActivity runs create, start and resume, so onCreate's loadUrl has already happened.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals("https://webapp.example/auth", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("TradeX369Android") instanceof AppJsBridge);
        assertTrue(web.getWebViewClient() instanceof PageClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
    }
}
