package support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.widget.EditText;

public final class UiUtils {
    private UiUtils() {
    }

    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * The theme's boolean attribute, or the default when the theme has none.
     */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /**
     * The dimension at index in pixels, or the default when the attributes have none.
     */
    public static int readDimension(Context context, TypedArray attributes, int index, int defaultValue) {
        return attributes.getDimensionPixelSize(index, defaultValue);
    }
}
