/*
 * Reacts when touch exploration is turned on or off for a dropdown reached through a
 * DropdownHolderRef. It switches whether the holder's target view is important for accessibility.
 * Equality and hash code follow only the owner, so a listener built again for the same owner
 * equals the one first created.
 */
package ui.access;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import dropdown.DropdownHolder;
import dropdown.DropdownHolderRef;
import support.UiUtils;

public final class AccessibilityStateListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DropdownHolderRef owner;

    public AccessibilityStateListener(DropdownHolderRef dropdownHolderRef) {
        this.owner = dropdownHolderRef;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccessibilityStateListener)) {
            return false;
        }
        return this.owner.equals(((AccessibilityStateListener) obj).owner);
    }

    @Override
    public final int hashCode() {
        return this.owner.hashCode();
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        DropdownHolder dropdownHolder = this.owner.holder;
        AutoCompleteTextView autoCompleteTextView = dropdownHolder.autoCompleteTextView;
        // Nothing changes while there is no text field or while the field is editable. Only a
        // dropdown that cannot be edited has its target view toggled.
        if (autoCompleteTextView == null || UiUtils.isEditable(autoCompleteTextView)) {
            return;
        }
        // With touch exploration on, the target view is hidden from accessibility services;
        // otherwise it is exposed.
        dropdownHolder.targetView.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
}
