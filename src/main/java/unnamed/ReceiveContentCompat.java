/*
 * Inserts received clip content into an editable input field. Payloads from source 2 are returned
 * untouched for the caller to handle. Otherwise every clip item becomes text: the first replaces
 * the current selection and each later one is added after a newline. Null is then returned to say
 * nothing is left over.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;

public final class ReceiveContentCompat {
    public static ReceivedContent onReceive(InputField editText, ReceivedContent payload) {
        // Level 3 is the debug level, so the payload is only turned into a string when debug
        // logging is on for the tag.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        ReceivedContentInfo info = payload.info;
        if (info.getSource() == 2) {
            return payload;
        }
        ClipData clip = info.getClipData();
        int flags = info.getFlags();
        Editable text = (Editable) editText.getText();
        Context context = editText.getContext();
        boolean didFirst = false;
        int i = 0;
        while (i < clip.getItemCount()) {
            CharSequence coerceToText;
            ClipData.Item item = clip.getItemAt(i);
            // Flag 1 asks for plain text without styling.
            if ((flags & 1) != 0) {
                coerceToText = item.coerceToText(context);
                if (coerceToText instanceof Spanned) {
                    coerceToText = coerceToText.toString();
                }
            } else {
                coerceToText = item.coerceToStyledText(context);
            }
            // Items that yield no text are skipped and do not count as the first item.
            if (coerceToText != null) {
                if (!didFirst) {
                    int selectionStart = Selection.getSelectionStart(text);
                    int selectionEnd = Selection.getSelectionEnd(text);
                    // Clamping at zero covers a missing selection, whose offsets are negative.
                    // Example: start 5 and end 2 give max 2 and max2 5, so the reversed selection
                    // is replaced over 2..5.
                    int max = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int max2 = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Collapsing the selection to the range end before the replace puts the cursor
                    // at the point where later items are inserted.
                    Selection.setSelection(text, max2);
                    text.replace(max, max2, coerceToText);
                    didFirst = true;
                } else {
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), coerceToText);
                }
            }
            i++;
        }
        return null;
    }
}
