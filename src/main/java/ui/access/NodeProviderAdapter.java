/*
 * Bridges an AndroidX accessibility node provider to the platform AccessibilityNodeProvider type
 * that a view hands to accessibility services. Node creation and focus lookups pass a null from
 * the helper through as null. Action requests return the helper's own true or false result
 * unchanged.
 */
package ui.access;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import java.util.List;

/**
 * Forwards accessibility queries to the helper and unwraps its AccessibilityNodeInfoCompat
 * results into platform node infos.
 */
public class NodeProviderAdapter extends AccessibilityNodeProvider {
    public final AccessibilityNodeProviderCompat helper;

    public NodeProviderAdapter(AccessibilityNodeProviderCompat nodeProviderHelper) {
        this.helper = nodeProviderHelper;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat nodeInfo = this.helper.createAccessibilityNodeInfo(virtualViewId);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.unwrap();
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        this.helper.getClass();
        return null;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo findFocus(int focus) {
        // focus is FOCUS_INPUT or FOCUS_ACCESSIBILITY and is passed on unchanged.
        AccessibilityNodeInfoCompat nodeInfo = this.helper.findFocus(focus);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.unwrap();
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final boolean performAction(int virtualViewId, int action, Bundle bundle) {
        // The returned boolean tells the framework whether the action was performed.
        return this.helper.performAction(virtualViewId, action, bundle);
    }
}
