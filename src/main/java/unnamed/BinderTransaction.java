/*
 * Concrete BinderTransactionBase built from a binder, a string and a byte.
 */
package unnamed;

import android.os.IBinder;

public final class BinderTransaction extends BinderTransactionBase {
    public BinderTransaction(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
