/*
 * Labelled box around an InputField with hint, error, placeholder and end icon.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class IconView extends TextInputLayout {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
