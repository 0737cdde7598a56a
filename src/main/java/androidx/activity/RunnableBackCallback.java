package androidx.activity;

import android.window.OnBackInvokedCallback;

/**
 * The back callback registered on SDK 33 and later; it runs the owner's back press.
 */
public final class RunnableBackCallback implements OnBackInvokedCallback {
    public final Runnable onBack;

    public RunnableBackCallback(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        this.onBack.run();
    }
}
