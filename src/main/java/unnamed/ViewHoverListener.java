package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hover feedback for a pointer over a view: the view shows as hovered while the pointer is on it.
 */
public final class ViewHoverListener implements View.OnHoverListener {

    public final byte kind;

    public ViewHoverListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            view.setHovered(true);
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            view.setHovered(false);
        }
        return false;
    }
}
