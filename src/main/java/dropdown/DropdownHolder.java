package dropdown;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * A dropdown's field and the view hidden from accessibility while touch exploration is on.
 */
public final class DropdownHolder {
    public final AutoCompleteTextView autoCompleteTextView;
    public final View targetView;

    public DropdownHolder(AutoCompleteTextView autoCompleteTextView, View targetView) {
        this.autoCompleteTextView = autoCompleteTextView;
        this.targetView = targetView;
    }
}
