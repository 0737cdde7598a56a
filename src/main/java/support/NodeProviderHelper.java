package support;

import android.os.Bundle;

import ui.access.NodeInfoWrapper;

/**
 * Callers extend it to expose virtual views; by default there is no node and no action.
 */
public class NodeProviderHelper {
    public NodeInfoWrapper createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public NodeInfoWrapper findFocus(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
