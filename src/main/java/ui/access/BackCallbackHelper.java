/*
 * Static helpers for the platform back dispatcher. One casts an object to OnBackInvokedCallback.
 * The other registers a callback at overlay priority, which comes ahead of default priority
 * callbacks.
 */
package ui.access;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.RunnableBackCallback;

public abstract class BackCallbackHelper {
    public static OnBackInvokedCallback toBackCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, RunnableBackCallback callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
