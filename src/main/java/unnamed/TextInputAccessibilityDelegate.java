/*
 * Fills the accessibility node for a text input layout from its current text, hint, helper text,
 * placeholder, counter and error, then lets the end-layout delegate add its part. A screen reader
 * is given the entered text if there is any, otherwise the hint joined with any helper text. The
 * counter limit and error are set last.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public final IconView inputLayout;

    public TextInputAccessibilityDelegate(IconView input) {
        this.inputLayout = input;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper info) {
        String contentDescription;
        super.onInitializeAccessibilityNodeInfo(view, info);
        AccessibilityNodeInfo unwrap = info.node;
        IconView icon = this.inputLayout;
        EditText editText = icon.getEditText();
        CharSequence inputText = editText != null ? editText.getText() : null;
        CharSequence hint = icon.getHint();
        CharSequence helperText = icon.getHelperText();
        CharSequence error = icon.getError();
        CharSequence placeholderText = icon.getPlaceholderText();
        int counterMaxLength = icon.getCounterMaxLength();
        CharSequence counterOverflowDescription = icon.getCounterOverflowDescription();
        boolean isEmpty = TextUtils.isEmpty(inputText);
        boolean isEmpty2 = TextUtils.isEmpty(hint);
        boolean showHint = icon.showHint;
        boolean isEnabled = true ^ TextUtils.isEmpty(error);
        boolean isErrorShowing = isEnabled || (!TextUtils.isEmpty(counterOverflowDescription));
        if (!isEmpty2) {
            contentDescription = hint.toString();
        } else {
            contentDescription = "";
        }
        boolean z = !TextUtils.isEmpty(helperText);
        IndicatorState indicatorState = icon.indicatorState;
        // Helper text is joined only while the indicator is in state 2 with a helper view and
        // non-empty helper text. With hint "Name" and helper "Required", the description becomes
        // "Name, Required".
        if (z && indicatorState.state == 2 && indicatorState.helperView != null && !TextUtils.isEmpty(indicatorState.helperText)) {
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = helperText.toString();
            } else {
                contentDescription = contentDescription + ", " + helperText;
            }
        }
        LabelHolder labelHolder = icon.labelHolder;
        View labelView = labelHolder.labelView;
        // 0 is View.VISIBLE. A visible label is linked as this field's label and read before it;
        // otherwise traversal follows the icon view.
        if (labelView.getVisibility() == 0) {
            unwrap.setLabelFor(labelView);
            unwrap.setTraversalAfter(labelView);
        } else {
            unwrap.setTraversalAfter(labelHolder.iconView);
        }
        // Entered text takes priority. With no text the description is used, with the placeholder
        // added when the hint is not shown; the placeholder alone is the last resort.
        if (!isEmpty) {
            info.setText(inputText);
        } else if (!TextUtils.isEmpty(contentDescription)) {
            info.setText(contentDescription);
            if (!showHint && placeholderText != null) {
                info.setText(contentDescription + ", " + ((Object) placeholderText));
            }
        } else if (placeholderText != null) {
            info.setText(placeholderText);
        }
        // From API 26 the description goes into the node's hint. Older versions fold it into the
        // text as "input, description", replacing the text set above.
        if (!TextUtils.isEmpty(contentDescription)) {
            int i = Build.VERSION.SDK_INT;
            if (i >= 26) {
                if (i >= 26) {
                    AndroidApi.setHintText(unwrap, contentDescription);
                } else {
                    unwrap.getExtras().putCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.HINT_TEXT_KEY", contentDescription);
                }
            } else {
                if (!isEmpty) {
                    contentDescription = inputText + ", " + contentDescription;
                }
                info.setText(contentDescription);
            }
            if (i >= 26) {
                AndroidApi.setShowingHintText(unwrap, isEmpty);
            } else {
                info.setBooleanProperty(4, isEmpty);
            }
        }
        // The max length is given only when the text is exactly at the counter limit: a limit of
        // 10 with 10 characters gives 10, and with 9 it gives -1.
        if (inputText == null || inputText.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        unwrap.setMaxTextLength(counterMaxLength);
        // isEnabled is true when error text exists; without it, the counter overflow description
        // is reported as the error.
        if (isErrorShowing) {
            if (!isEnabled) {
                error = counterOverflowDescription;
            }
            unwrap.setError(error);
        }
        icon.endLayout.getDelegate().initializeNodeInfo(info);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(view, event);
        // The end layout's delegate adds to the same event after the base class has filled it.
        this.inputLayout.endLayout.getDelegate().populateEvent(event);
    }
}
