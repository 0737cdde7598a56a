package result;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an intent for a result; the activity hands the result on in its onActivityResult.
 */
public final class IntentLauncher {
    public final Activity activity;
    public final int requestCode;

    public IntentLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final void launch(Intent intent) {
        this.activity.startActivityForResult(intent, this.requestCode);
    }
}
