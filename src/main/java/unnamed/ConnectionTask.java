/*
 * Runs one cleanup or setup step on an HttpConnectionImpl, chosen by the opcode fixed at
 * construction, so a single Runnable type can be posted for every step.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.channels.Channel;

public final class ConnectionTask implements Runnable {
    public final byte opcode;
    public final HttpConnectionImpl connection;

    public ConnectionTask(HttpConnectionImpl connection, byte opcode) {
        this.opcode = opcode;
        this.connection = connection;
    }

    @Override
    public final void run() {
        byte opcode = this.opcode;
        HttpConnectionImpl connection = this.connection;
        switch (opcode) {
            case 0 -> {
                // Opcode 0 closes the channel; a failed close is only printed, and the field is
                // cleared either way so a later run does nothing.
                Channel c = connection.channel;
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    connection.channel = null;
                }
            }
            case 1 -> ++connection.retryCount;
            case 2 -> {
                OutputHolder outputHolder = connection.outputHolder;
                if (outputHolder != null) {
                    try {
                        // compareAndSet flips closed only once, so the output is closed at most
                        // once even if this step runs again.
                        if (outputHolder.output != null && outputHolder.closed.compareAndSet(false, true)) {
                            outputHolder.output.close();
                        }
                    } catch (IOException e) {
                        Log.e("a54", "Exception when closing OutputChannel", e);
                    }
                }

                // After the output, the HTTP connection is disconnected and dropped so later runs
                // skip it.
                HttpURLConnection httpConnection = connection.httpConnection;
                if (httpConnection != null) {
                    httpConnection.disconnect();
                    connection.httpConnection = null;
                }
            }
            // Any other opcode re-queues the pending item and posts an open-connection runnable,
            // named fireOpenConnection, with a fresh callback.
            default -> {
                connection.queue.add(connection.pending);
                var responseCallback = new ResponseCallback(connection, (byte) 1);
                connection.post("fireOpenConnection", new OpenConnectionRunnable(connection, responseCallback, (byte) 2));
            }
        }
    }
}
