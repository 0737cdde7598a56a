package ui.access;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

import support.NodeProviderHelper;

/**
 * Forwards accessibility queries to the helper and unwraps its NodeInfoWrapper results into
 * platform node infos.
 */
public class NodeProviderAdapter extends AccessibilityNodeProvider {
    public final NodeProviderHelper helper;

    public NodeProviderAdapter(NodeProviderHelper nodeProviderHelper) {
        this.helper = nodeProviderHelper;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfoWrapper nodeInfo = this.helper.createAccessibilityNodeInfo(virtualViewId);
        // A null wrapper means there is no node for this id, passed on as null.
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // getClass() only forces a null check on helper; text search always yields null.
        this.helper.getClass();
        return null;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo findFocus(int focus) {
        NodeInfoWrapper nodeInfo = this.helper.findFocus(focus);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final boolean performAction(int virtualViewId, int action, Bundle bundle) {
        return this.helper.performAction(virtualViewId, action, bundle);
    }
}
