/*
 * Adapts a Callback to intent results: each accepted value is cast to Intent and the stored target
 * is notified, with kind choosing the target type.
 */
package unnamed;

import android.content.Intent;

import dev.seltadex.apps.anexplorer.ui.ProWrapper;

public final class IntentCallback implements Callback {
	
	public final byte kind;
	public final Object target;
	
	public IntentCallback(final Object target, final byte kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void accept(final Object value) {
		final byte kind = this.kind;
		final Object target = this.target;
		final Intent intent;
		// Kinds 0 and 1 notify an IntentHandler, any other kind a ProWrapper; a wrong target or
		// value type fails with ClassCastException.
		switch(kind) {
			default:
				intent = (Intent)value;
				final int proRequestCode = ProWrapper.REQUEST_CODE;
				((ProWrapper)target).onResult();
				break;
			case 0:
				intent = (Intent)value;
				final int requestCode = IntentHandler.REQUEST_CODE;
				((IntentHandler)target).handle();
				break;
			case 1:
				intent = (Intent)value;
				final int checkedRequestCode = IntentHandler.REQUEST_CODE;
				// Only kind 1 rejects a null intent here, with NullPointerException, before
				// handling.
				intent.getClass();
				((IntentHandler)target).handle();
		}
	}
}
