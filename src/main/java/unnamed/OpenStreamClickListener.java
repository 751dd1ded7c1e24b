/*
 * Positive button of the network-stream dialog: opens the typed url in the player that suits its
 * type. An empty url does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.ArrayMap;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

public final class OpenStreamClickListener implements DialogInterface.OnClickListener {
    public final byte action;
    public final EditText editText;
    public final FragmentActivity activity;

    public OpenStreamClickListener(EditText editText, FragmentActivity activity, byte action) {
        this.editText = editText;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = editText.getText().toString().trim();
        if (url.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url);
        MediaHelper.launchPlayer(activity, uri, MediaHelper.getMimeType(activity, uri), new ArrayMap<>());
    }
}
