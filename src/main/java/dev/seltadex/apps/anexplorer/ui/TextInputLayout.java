package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The app's text input layout: material's TextInputLayout, inflated from layouts. */
public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
