/*
 * A wireless-debugging pairing request that AdbReceiver built from the pairing notification's
 * inline reply: the typed code with the device's host and pairing port. Handed a context, it
 * pairs through AdbManager off the main thread; an empty code pairs nothing and asks for the code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Consumer;

import dev.seltadex.apps.anexplorer.free.R;

public final class WifiPairingEvent implements Consumer<Context> {
    private final String code;
    private final String host;
    private final int port;

    public WifiPairingEvent(String code, String host, int port, byte type) {
        this.code = code;
        this.host = host;
        this.port = port;
    }

    @Override
    public void accept(Context context) {
        if (TextUtils.isEmpty(code) || TextUtils.getTrimmedLength(code) == 0) {
            // No code was typed (or only spaces): there is nothing to pair with.
            Toast.makeText(context, R.string.empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        new BackgroundExecutor().execute(() -> {
            boolean paired = AdbManager.getInstance().pair(host, port, code);
            Log.d("AdbManager", "Pairing with " + host + ":" + port + (paired ? " accepted" : " refused"));
        });
    }
}
