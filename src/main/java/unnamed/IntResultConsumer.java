/*
 * Passes each int to the host player's sendMessage with the fixed values 1 and 19, and drops it
 * once the player is released.
 */
package unnamed;

import java.util.function.IntConsumer;

public final class IntResultConsumer implements IntConsumer {
    public final PlayerHolder host;

    public IntResultConsumer(PlayerHolder intResultConsumerHost) {
        this.host = intResultConsumerHost;
    }

    @Override
    public final void accept(int i) {
        PlayerCore player = (PlayerCore) this.host.player;
        if (player.released) {
            return;
        }
        player.sendMessage(1, 19, i);
    }
}
