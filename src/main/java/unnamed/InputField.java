/*
 * Text field of the app's forms, placed inside an IconView.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class InputField extends TextInputEditText {
    public InputField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
