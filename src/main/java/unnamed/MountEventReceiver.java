/*
 * Base of a receiver that listens for a fixed set of actions, kept in actions.
 */
package unnamed;

import android.content.BroadcastReceiver;

public abstract class MountEventReceiver extends BroadcastReceiver {
    public final String[] actions;

    public MountEventReceiver(String... actions) {
        this.actions = actions;
    }
}
