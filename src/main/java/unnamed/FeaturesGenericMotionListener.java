package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps mouse-wheel scrolls over the features list with the list.
 */
public final class FeaturesGenericMotionListener implements View.OnGenericMotionListener {

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL && view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
