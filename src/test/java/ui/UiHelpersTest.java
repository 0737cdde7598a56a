/*
 * Drives the UI helpers with real Robolectric views. LineHeightTextView is measured against a
 * plain TextView under the same theme and appearance, and NodeProviderAdapter against a compat
 * provider stub. AccessibilityStateListener is tried with dropdowns of chosen input types, and the
 * back callback through a launched MainActivity's dispatcher. The private helpers at the end build
 * each view from a themed context, so every test states only the theme, style or input type it
 * cares about.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.RunnableBackCallback;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.google.android.material.R;
import com.tradex369.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import dropdown.DropdownHolder;
import dropdown.DropdownHolderRef;
import ui.access.AccessibilityStateListener;
import ui.access.NodeProviderAdapter;
import ui.text.LineHeightTextView;

/**
 * The UI helpers from their public calls, with what a caller hands in.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    /**
     * The line height TestStyleWithLineHeight must give for the first test, and that the disabled
     * theme must not give.
     */
    private static final int LINE_HEIGHT = 200;

    // LineHeightTextView.
    @Test
    public void textAppearanceBringsItsLineHeight() {
        assertEquals(LINE_HEIGHT, lineHeight(R.style.Theme_MaterialComponents_Light, R.style.TestStyleWithLineHeight));
    }

    @Test
    public void lineHeightStaysWhenDisabledOrAbsent() {
        // A theme that disables the feature must leave the line height where a plain TextView puts
        // it, not at LINE_HEIGHT.
        int disabled = lineHeight(R.style.TestThemeWithLineHeightDisabled, R.style.TestStyleWithLineHeight);
        assertNotEquals(LINE_HEIGHT, disabled);
        assertEquals(plainLineHeight(R.style.TestThemeWithLineHeightDisabled, R.style.TestStyleWithLineHeight), disabled);
        // A style without a line height gives the same height as a plain TextView.
        assertEquals(plainLineHeight(R.style.Theme_MaterialComponents_Light, R.style.TestStyleWithoutLineHeight),
                lineHeight(R.style.Theme_MaterialComponents_Light, R.style.TestStyleWithoutLineHeight));
    }

    // NodeProviderAdapter.
    @Test
    public void nodeProviderUnwrapsTheHelpersNodes() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        // A stub that knows only virtual id 7: it wraps node there and allows only ACTION_CLICK on
        // it.
        NodeProviderAdapter adapter = new NodeProviderAdapter(new AccessibilityNodeProviderCompat() {
            @Override
            public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
                return virtualViewId == 7 ? AccessibilityNodeInfoCompat.wrap(node) : null;
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return virtualViewId == 7 && action == AccessibilityNodeInfo.ACTION_CLICK;
            }
        });

        // assertSame shows the adapter hands back the framework node itself, unwrapped.
        assertSame(node, adapter.createAccessibilityNodeInfo(7));
        assertNull(adapter.createAccessibilityNodeInfo(8));
        // Text search isn't stubbed, and the adapter answers null for it.
        assertNull(adapter.findAccessibilityNodeInfosByText("Buy", 7));
        assertTrue(adapter.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(adapter.performAction(8, AccessibilityNodeInfo.ACTION_CLICK, null));
    }

    // AccessibilityStateListener.
    @Test
    public void touchExplorationHidesANonEditableDropdownsTarget() {
        View target = new View(context(R.style.Theme_MaterialComponents_Light));
        // TYPE_NULL makes the field non-editable, which is the case the listener acts on.
        AccessibilityStateListener listener = listener(dropdown(InputType.TYPE_NULL), target);
        listener.onTouchExplorationStateChanged(true);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, target.getImportantForAccessibility());
        // Turning exploration off sets YES, not the view's starting AUTO.
        listener.onTouchExplorationStateChanged(false);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, target.getImportantForAccessibility());
    }

    @Test
    public void editableOrMissingFieldsAreLeftAloneAndListenersFollowTheirOwner() {
        View target = new View(context(R.style.Theme_MaterialComponents_Light));
        listener(dropdown(InputType.TYPE_CLASS_TEXT), target).onTouchExplorationStateChanged(true);
        listener(null, target).onTouchExplorationStateChanged(true);
        // Neither an editable field nor a null field changes target's default AUTO.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, target.getImportantForAccessibility());

        DropdownHolderRef owner = new DropdownHolderRef(new DropdownHolder(null, target));
        // Equality and hash follow the owner reference: two listeners on one ref are equal, while
        // listener() wraps a new ref and so differs.
        assertEquals(new AccessibilityStateListener(owner), new AccessibilityStateListener(owner));
        assertEquals(new AccessibilityStateListener(owner).hashCode(), new AccessibilityStateListener(owner).hashCode());
        assertNotEquals(new AccessibilityStateListener(owner), listener(null, target));
    }

    // BackCallbackHelper.
    @Test
    public void registeredBackCallbackIsOnTopAndAsksThePage() {
        // Set before the activity is built, so its dispatcher takes back callbacks.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A callback registered later at the same priority would be on top, so finding
        // RunnableBackCallback still on top shows it was registered above default priority.
        activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
        });
        OnBackInvokedCallback top = activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback();
        assertTrue(top instanceof RunnableBackCallback);
        // Invoking it runs onBackPressed, which asks the page by evaluating BACK_SCRIPT.
        top.onBackInvoked();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("dispatchEvent"));
    }

    private static Context context(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    private static int lineHeight(int theme, int appearance) {
        Context context = context(theme);
        LineHeightTextView view = new LineHeightTextView(context, null, 0);
        // The context-taking setTextAppearance overload is called here; plainLineHeight uses the
        // single-argument form.
        view.setTextAppearance(context, appearance);
        return view.getLineHeight();
    }

    private static int plainLineHeight(int theme, int appearance) {
        TextView view = new TextView(context(theme));
        view.setTextAppearance(appearance);
        return view.getLineHeight();
    }

    private static AutoCompleteTextView dropdown(int inputType) {
        AutoCompleteTextView field = new AutoCompleteTextView(context(R.style.Theme_MaterialComponents_Light));
        field.setInputType(inputType);
        return field;
    }

    private static AccessibilityStateListener listener(AutoCompleteTextView field, View target) {
        // Each call wraps a fresh DropdownHolderRef, so listeners from separate calls never share
        // an owner.
        return new AccessibilityStateListener(new DropdownHolderRef(new DropdownHolder(field, target)));
    }
}
