/*
 * The app's drop-down field used by the connection forms.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.DropdownField;

public class AutoCompleteTextView extends DropdownField {
    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
