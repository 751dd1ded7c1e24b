/*
 * Posts each boolean it receives, boxed, as message code 1 on the owner's Handler, so the handling
 * happens on that Handler's thread.
 */
package unnamed;

import android.os.Handler;

public final class BooleanPoster implements oa0 {
    public final tc3 owner;

    public BooleanPoster(tc3 owner) {
        this.owner = owner;
    }

    @Override
    public final void sendBoolean(boolean value) {
        var boxed = (Boolean)value;
        Handler handler = this.owner.handler;
        handler.sendMessage(handler.obtainMessage(1, boxed));
    }
}
