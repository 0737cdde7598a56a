/*
 * A text view that also applies the line height defined by a text appearance set by resource id.
 * It does this only while the theme's textAppearanceLineHeightEnabled attribute is true or unset.
 */
package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

public final class LineHeightTextView extends AppCompatTextView {
    @Override // androidx.appcompat.widget.AppCompatTextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The third argument makes an unset textAppearanceLineHeightEnabled count as true.
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            Context viewContext = getContext();
            int[] attrIndices = {R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight};
            int lineHeight = -1;
            // Use the first line height the text appearance defines.
            for (int index = 0; index < 2 && lineHeight < 0; index++) {
                // -1 marks an absent attribute, so the app's lineHeight is read only when
                // android:lineHeight has no dimension.
                lineHeight = MaterialResources.getDimensionPixelSize(viewContext, attributes, attrIndices[index], -1);
            }
            attributes.recycle();
            // A negative value means neither attribute is set, so the current line height is kept.
            // Example: with only lineHeight at 24dp and density 2, the first pass gives -1, the
            // second gives 48, and 48 px is set.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
