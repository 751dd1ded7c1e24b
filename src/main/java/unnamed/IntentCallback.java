/*
 * Adapts a Callback to intent results: each accepted value is cast to Intent and the stored target
 * is notified, with kind choosing the target type.
 */
package unnamed;

import android.content.Intent;

import androidx.core.util.Consumer;

import dev.seltadex.apps.anexplorer.ui.ProWrapper;

// Mended: Callback is androidx's Consumer (accept), the form a new-intent or result listener takes.
public final class IntentCallback implements Consumer {
	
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
		// value type fails with ClassCastException. Mended: the request-code reads R8 left before
		// each call were never used and are dropped.
		switch(kind) {
			default:
				intent = (Intent)value;
				((ProWrapper)target).onResult();
				break;
			case 0:
				intent = (Intent)value;
				((IntentHandler)target).handle();
				break;
			case 1:
				intent = (Intent)value;
				// Only kind 1 rejects a null intent here, with NullPointerException, before
				// handling.
				intent.getClass();
				((IntentHandler)target).handle();
		}
	}
}
