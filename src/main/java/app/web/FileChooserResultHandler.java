/*
 * Completes the file request that ChromeClient starts, and also supplies a launch hold check. The
 * picker result becomes URIs for the stored callback, with the recorded camera photo as a
 * fallback. Both stored values are then cleared so the next request starts fresh.
 */
package app.web;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import callbacks.LaunchHoldCondition;
import com.tradex369.app.MainActivity;
import result.PickResult;
import result.ResultCallback;
import runtime.Checks;

import java.io.File;

public final class FileChooserResultHandler implements ResultCallback, LaunchHoldCondition {
    public final MainActivity activity;

    public FileChooserResultHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // result.ResultCallback
    public final void onActivityResult(Object obj) {
        PickResult pickResult = (PickResult) obj;
        Checks.checkParameter(pickResult, "result");
        MainActivity mainActivity = this.activity;
        ValueCallback valueCallback = mainActivity.filePathCallback;
        // A result that arrives with no pending callback is ignored. The field is cleared before
        // replying, so the callback is answered only once.
        if (valueCallback != null) {
            mainActivity.filePathCallback = null;
            int resultCode = pickResult.resultCode;
            Uri[] uriArr = null;
            // Any code but RESULT_OK, including a cancel, replies null.
            if (resultCode == Activity.RESULT_OK) {
                uriArr = WebChromeClient.FileChooserParams.parseResult(resultCode, pickResult.data);
                File file = mainActivity.cameraPhotoFile;
                // Fall back to the camera photo when the picker returned nothing.
                if ((uriArr == null || uriArr.length == 0) && file != null && file.length() > 0) {
                    uriArr = new Uri[]{FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".files", file)};
                }
            }
            mainActivity.cameraPhotoFile = null;
            valueCallback.onReceiveValue(uriArr);
        }
    }

    @Override // callbacks.LaunchHoldCondition
    public final boolean isPageLoadingRecently() {
        MainActivity mainActivity = this.activity;
        // True while no page has finished and under four seconds have passed since launch.
        // Example: with launchTime 1000, this stays true until 4999 and turns false at 5000, or at
        // once when pageLoaded becomes true.
        return !mainActivity.pageLoaded && SystemClock.uptimeMillis() - mainActivity.launchTime < 4000;
    }
}
