/*
 * Drop-down text field of the app's forms (a scheme or type picked from a list).
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public class DropdownField extends MaterialAutoCompleteTextView {
    public DropdownField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
