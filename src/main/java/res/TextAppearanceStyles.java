package res;

import com.google.android.material.R;

public final class TextAppearanceStyles {
    /**
     * android:letterSpacing, android:lineHeight and the app's lineHeight, in the ascending order
     * obtainStyledAttributes needs.
     */
    public static final int[] lineHeightAttrs = R.styleable.MaterialTextAppearance;

    private TextAppearanceStyles() {
    }
}
