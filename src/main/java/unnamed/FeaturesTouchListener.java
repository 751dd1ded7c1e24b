package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the features list with the list, so it scrolls inside the scrolling screen.
 */
public final class FeaturesTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
