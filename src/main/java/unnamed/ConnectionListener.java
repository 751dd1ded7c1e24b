/*
 * Implemented by the activity that hosts the connection screens: the connection dialogs save only
 * when their activity is one, and it is told when a tested connection was saved.
 */
package unnamed;

public interface ConnectionListener {
    void onConnectionSaved(ConnectionInfo info);
}
