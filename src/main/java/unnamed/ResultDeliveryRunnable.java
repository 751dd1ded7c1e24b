/*
 * Sends the player's current state to the dispatcher's listeners when run; kind 0 also reports the
 * timeline.
 */
package unnamed;

public final class ResultDeliveryRunnable implements Runnable {
    public final byte kind;
    public final PlayerInfoDispatcher dispatcher;
    public final Player player;

    public ResultDeliveryRunnable(PlayerInfoDispatcher dispatcher, Player player, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.player = player;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte kind = this.kind;
        Player player = this.player;
        PlayerInfoDispatcher dispatcher = this.dispatcher;
        switch (kind) {
            case 0:
                dispatcher.playerInfoListener.dispatch(dispatcher.buildPlayerInfo(player));
                // The real timeline is sent only when the available commands contain 17; otherwise
                // Timeline.EMPTY goes out.
                dispatcher.timelineListener.onTimelineChanged(player.getAvailableCommands().contains(17) ? player.getCurrentTimeline() : Timeline.EMPTY);
                return;
            // Every kind other than 0 sends the player info alone.
            default:
                dispatcher.playerInfoListener.dispatch(dispatcher.buildPlayerInfo(player));
                return;
        }
    }
}
