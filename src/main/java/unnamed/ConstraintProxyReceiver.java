/*
 * Broadcast receiver that logs each broadcast and forwards it to WorkManager's SystemAlarmService
 * as a constraints-changed action. Because onReceive is final, every subclass reacts the same way
 * to whatever broadcast it receives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

public abstract class ConstraintProxyReceiver extends BroadcastReceiver {
    public static final String TAG;

    static {
        TAG = LogHelper.tagWithPrefix("ConstraintProxy");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The empty Throwable array means no stack trace is logged with the message.
        LogHelper.get().log(
                TAG,
                String.format("onReceive : %s", intent),
                new Throwable[0]
        );

        String proxyTag = ProxyConstants.TAG;
        Intent intent2 = new Intent(context, SystemAlarmService.class);
        intent2.setAction("ACTION_CONSTRAINTS_CHANGED");
        // The service is started with the action alone; no data from the incoming intent is passed
        // on.
        context.startService(intent2);
    }
}
