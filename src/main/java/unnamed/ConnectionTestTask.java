/*
 * Tests a connection filled in by a connection dialog in the background, and saves it when the
 * test passes: a new one (id 0) is added, an edited one replaces its stored row. Kinds without a
 * client here are saved untested.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;

public final class ConnectionTestTask extends AsyncTask<Void, Void, Boolean> {
    private final ConnectionListener listener;
    private final ConnectionInfo info;
    private final int connectionId;

    public ConnectionTestTask(ConnectionListener listener, ConnectionInfo info, int connectionId) {
        this.listener = listener;
        this.info = info;
        this.connectionId = connectionId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        RemoteFileSystem client = NetworkDocumentsProvider.newClient(info);
        if (client == null) {
            return true;
        }
        try {
            return client.connect() && client.isConnected();
        } catch (Exception e) {
            return false;
        } finally {
            client.release();
        }
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        Activity activity = (Activity) listener;
        if (!connected) {
            Toast.makeText(activity, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        info.id = connectionId;
        if (!ConnectionRepository.save(activity, info)) {
            Toast.makeText(activity, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        StorageRoot.notifyRootsChanged(activity, "dev.seltadex.apps.anexplorer.free.networkstorage.documents");
    }
}
