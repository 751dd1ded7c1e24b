/*
 * Handles command 8 by adjusting a shared activity session according to which key the parameter
 * map holds, and always returns the empty result. Start raises the session's active count, stop
 * lowers it, and cancel marks the session cancelled. Each branch ends by calling update on the
 * session.
 */
package unnamed;

import java.util.Map;

import ads_mobile_sdk.ActivitySession;
import ads_mobile_sdk.CancelTask;
import ads_mobile_sdk.CommandContext;
import kotlin.coroutines.Continuation;

public final class PlaybackCommandHandler implements CommandHandler {
    @Override
    public final Object handle(CommandContext context, Map params, Continuation continuation) {
        EmptyValue result = EmptyValue.INSTANCE;
        // Keys are checked in the order start, stop, cancel, so a map holding several of them
        // applies only the first match. A map with none of them changes nothing.
        if (params.keySet().contains("start")) {
            ActivitySession session = context.getSession();
            session.activeCount.incrementAndGet();
            session.update();
        } else if (params.keySet().contains("stop")) {
            ActivitySession session = context.getSession();
            session.activeCount.decrementAndGet();
            session.update();
        } else if (params.keySet().contains("cancel")) {
            ActivitySession session = context.getSession();
            // The cancelled flag is set before the cancel task is launched on the session scope,
            // so the task starts with the flag already true.
            session.cancelled.set(true);
            DocumentsUtils.startCoroutineDefault(session.scope, null, null, new CancelTask(session, null, (byte) 0), 3);
            session.update();
        }
        return result;
    }

    @Override
    public final int getId() {
        return 8;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }
}
