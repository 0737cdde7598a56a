package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.TextAppearanceStyles;
import support.UiUtils;
import widget.CompatTextView;

/**
 * Applies the text appearance, then also takes its line height, if it defines one, as the view's
 * line height.
 */
public final class LineHeightTextView extends CompatTextView {
    @Override // widget.CompatTextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The line height is copied only when this theme flag resolves true; an unset flag counts
        // as true.
        if (UiUtils.resolveBoolean(context, 2130904068, true)) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(resId, TextAppearanceStyles.lineHeightAttrs);
            Context viewContext = getContext();
            int[] attrIndices = {1, 2};
            int lineHeight = -1;
            // Use the first line height the text appearance defines.
            for (int index = 0; index < 2 && lineHeight < 0; index++) {
                // -1 marks an absent attribute, so index 2 is read only when index 1 has no
                // dimension.
                lineHeight = UiUtils.readDimension(viewContext, attributes, attrIndices[index], -1);
            }
            attributes.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
