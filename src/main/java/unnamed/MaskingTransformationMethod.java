/*
 * Wraps another TransformationMethod and runs it first. When TextProcessor reports mode 1, the
 * result is then passed through TextProcessor.apply over its full length. Focus changes are
 * forwarded to the wrapped method.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class MaskingTransformationMethod implements TransformationMethod {
    public final TransformationMethod wrapped;

    public MaskingTransformationMethod(TransformationMethod transformationMethod) {
        this.wrapped = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        CharSequence transformed = charSequence;
        // The layout editor preview shows the raw text with no transformation.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.wrapped;
        // A null wrapped method lets the original text through to the processing step.
        if (transformationMethod != null) {
            transformed = transformationMethod.getTransformation(charSequence, view);
        }
        if (transformed == null) {
            return transformed;
        }
        // Any mode other than 1 returns the wrapped method's output unchanged.
        if (TextProcessor.getInstance().getMode() != 1) {
            return transformed;
        }
        return TextProcessor.getInstance().apply(transformed, 0, transformed.length());
    }

    @Override
    public void onFocusChanged(View view, CharSequence charSequence, boolean isFocused, int direction, Rect rect) {
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, isFocused, direction, rect);
        }
    }
}
