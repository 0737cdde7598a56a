/*
 * Drives the page's load progress bar and answers the page's file input requests. Progress updates
 * feed the activity's indicator and clear its loading flag at 100. A file request stores the
 * WebView's callback on the activity and builds one of three things: a camera capture intent, a
 * document picker, or a chooser offering both. It launches the result through the activity's
 * launcher. FileChooserResultHandler later answers and clears that stored callback, falling back
 * to the camera file recorded here.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.tradex369.app.MainActivity;
import com.tradex369.app.R;

import result.IntentLauncher;
import runtime.Checks;

import java.io.File;
import java.util.ArrayList;

public final class ChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int newProgress) {
        Checks.checkParameter(webView, "view");
        MainActivity mainActivity = this.activity;
        LinearProgressIndicator linearProgressIndicator = mainActivity.progressIndicator;
        if (linearProgressIndicator == null) {
            Checks.throwUninitialized("progress");
            throw null;
        }
        linearProgressIndicator.setProgressCompat(newProgress, true);
        // At 100 the bar is hidden and loading is cleared, so a delayed MainActivityTask show that
        // runs later sees loading false and leaves the bar hidden.
        if (newProgress >= 100) {
            mainActivity.loading = false;
            LinearProgressIndicator linearProgressIndicator2 = mainActivity.progressIndicator;
            if (linearProgressIndicator2 != null) {
                linearProgressIndicator2.setVisibility(View.GONE);
            } else {
                Checks.throwUninitialized("progress");
                throw null;
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Checks.checkParameter(webView, "view");
        Checks.checkParameter(valueCallback, "callback");
        Checks.checkParameter(fileChooserParams, "params");
        MainActivity mainActivity = this.activity;
        // Only one request is kept pending: an earlier unanswered callback is answered with null
        // first, so that page request is not left waiting forever.
        ValueCallback valueCallback2 = mainActivity.filePathCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        ArrayList<String> arrayList = new ArrayList<>();
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        Checks.checkValue(acceptTypes, "getAcceptTypes(...)");
        // Keep only the accept types that are not blank.
        for (String acceptType : acceptTypes) {
            Checks.checkNotNull(acceptType);
            int length = acceptType.length();
            int index = 0;
            while (index < length) {
                char charAt = acceptType.charAt(index);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    arrayList.add(acceptType);
                    break;
                }
                index++;
            }
        }
        Intent intent = null;
        // Offer the camera when no type is given or images are accepted.
        boolean acceptsImages = arrayList.isEmpty();
        for (String acceptType : arrayList) {
            Checks.checkNotNull(acceptType);
            if (acceptType.startsWith("image/") || acceptType.equals("*/*")) {
                acceptsImages = true;
                break;
            }
        }
        if (acceptsImages) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (captureIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                // Earlier captures are deleted on each request, so the folder keeps only the
                // newest photo, named by the current time in milliseconds.
                File photoDir = new File(mainActivity.getCacheDir(), "photos");
                photoDir.mkdirs();
                File[] listFiles = photoDir.listFiles();
                if (listFiles != null) {
                    for (File oldPhoto : listFiles) {
                        oldPhoto.delete();
                    }
                }
                File photoFile = new File(photoDir, "photo-" + System.currentTimeMillis() + ".jpg");
                mainActivity.cameraPhotoFile = photoFile;
                // The flags grant read and write on the output URI to the camera app; the authority
                // must match FileChooserResultHandler's.
                intent = captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".files", photoFile)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // When capture is requested and a camera app exists, the capture intent is launched
        // directly. Otherwise the picker is wrapped in a chooser that lists the camera intent as
        // an extra choice when one was built.
        if (!fileChooserParams.isCaptureEnabled() || intent == null) {
            Intent addCategory = fileChooserParams.createIntent().addCategory(Intent.CATEGORY_OPENABLE);
            Checks.checkValue(addCategory, "addCategory(...)");
            Intent createChooser = Intent.createChooser(addCategory, mainActivity.getString(R.string.file_chooser_title));
            if (intent != null) {
                createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
            }
            intent = createChooser;
        }
        try {
            IntentLauncher intentLauncher = mainActivity.fileChooserLauncher;
            Checks.checkNotNull(intent);
            intentLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            mainActivity.filePathCallback = null;
            valueCallback.onReceiveValue(null);
        }
        // Returning true tells the WebView that this client owns the request and will answer the
        // callback.
        return true;
    }
}
