/*
 * Applies a theme report from the page on the UI thread. It calls applyTheme only when the
 * requested dark flag differs from the activity's current one, so repeated identical reports do
 * nothing.
 */
package app.web;

import com.tradex369.app.MainActivity;

public final class ThemeUpdater implements Runnable {
    public final boolean dark;
    public final MainActivity activity;

    public ThemeUpdater(boolean dark, MainActivity mainActivity) {
        this.dark = dark;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        boolean current = mainActivity.darkTheme;
        boolean requested = this.dark;
        if (requested != current) {
            mainActivity.darkTheme = requested;
            mainActivity.applyTheme();
        }
    }
}
