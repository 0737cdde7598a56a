/*
 * Passes each download URL, parsed into a Uri, to the activity's openExternally; the user agent,
 * content disposition, MIME type and length go unused.
 */
package app.web;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.tradex369.app.MainActivity;

import runtime.Checks;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Checks.checkNotNull(url);
        Uri parse = Uri.parse(url);
        this.activity.openExternally(parse);
    }
}
