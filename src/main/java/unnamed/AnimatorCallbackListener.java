/*
 * Animator listener that forwards an animation's start or end to a transition's callbacks,
 * depending on the mode byte. Mode 0 forwards only starts and mode 1 only ends; any other mode
 * just calls the superclass. Callbacks are skipped when the listener list is null or the
 * transition is suppressed.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimatorCallbackListener extends AnimatorListenerAdapter {

	public final byte mode;
    public final TransitionBase transition;

    public AnimatorCallbackListener(TransitionBase transition, byte mode) {
		this.mode = mode;
		this.transition = transition;
    }

	@Override
	public void onAnimationEnd(Animator animation) {
		switch (this.mode) {
			case 1:
				super.onAnimationEnd(animation);
				TransitionBase transition = this.transition;
				// The finished hook runs before the callbacks are notified, and it runs even when
				// they are skipped.
				TransitionBase.onAnimationFinished(transition);
				ArrayList arrayList = transition.listeners;
				if (arrayList != null && !transition.suppressed) {
					Iterator it = arrayList.iterator();
					while (it.hasNext()) {
						((TransitionCallback) it.next()).onTransitionEnd(transition);
					}
					return;
				}
				return;
			default:
				super.onAnimationEnd(animation);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		switch (this.mode) {
			case 0:
				super.onAnimationStart(animation);
				TransitionBase transition = this.transition;
				ArrayList arrayList = transition.listeners;
				if (arrayList != null && !transition.suppressed) {
					Iterator it = arrayList.iterator();
					while (it.hasNext()) {
						((TransitionCallback) it.next()).onTransitionStart(transition);
					}
					return;
				}
				return;
			default:
				super.onAnimationStart(animation);
		}
	}
}
