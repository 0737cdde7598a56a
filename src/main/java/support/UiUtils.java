/*
 * View helpers; isEditable counts any input type except TYPE_NULL as editable.
 */
package support;

import android.text.InputType;
import android.widget.EditText;

public final class UiUtils {
    private UiUtils() {
    }

    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
