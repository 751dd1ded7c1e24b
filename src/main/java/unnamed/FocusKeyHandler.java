/*
 * Layout node that sizes itself to its child and turns navigation keys into focus moves for a host
 * view. A key is mapped to a direction value and a focus search runs through the host's focus
 * owner; a successful move plays the navigation sound. If the search fails for next or previous,
 * the Android FocusFinder looks for another view in the root. If it finds none apart from the
 * host, the focus owner is asked to take focus itself.
 */
package unnamed;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class FocusKeyHandler extends ModifierNode implements MeasuringNode, KeyInputNode, TraversableKeyNode {
    public final HostComposeView hostView;
    public final NodeLambda measureScope = new NodeLambda(this, (byte) 5);

    public FocusKeyHandler(HostComposeView hostView) {
        super();
        this.hostView = hostView;
    }

    @Override
    public final Object getTraverseKey() {
        return "androidx.compose.ui.layout.WindowInsetsRulers";
    }

    @Override
    public final LayoutResult measure(LayoutScope scope, ChildMeasurable measurable, long constraints) {
        // The constraints go to the child unchanged, and the node reports the child's width and
        // height with no alignment lines, so it adds no size of its own.
        MeasuredChild measured = measurable.measureChild(constraints);
        int width = measured.width;
        int height = measured.height;
        PlaceChildAction placement = new PlaceChildAction(measured, (byte) 0);
        return scope.layout(width, height, EmptyMaps.EMPTY, measureScope, placement);
    }

    @Override
    public final void onPlaced(NodeCoordinates coordinates) {}

    public final boolean onKeyEvent(KeyEvent keyEvent) {
        int[] directions = FocusDirectionMapping.VALUES;
        // Translates the key into a focus direction.
        long key = KeyMapping.keyOf(keyEvent.getKeyCode());
        boolean isPrevious = ComposeKeys.matches(key, ComposeKeys.NAVIGATE_PREVIOUS);
        int fallbackDirection = 2;
        FocusDirection direction;
        // Previous maps to 2 and next to 1, and Tab gives 2 with Shift held and 1 without. Right
        // is 4, left 3, up or page up 5, down or page down 6, center or enter 7, back or escape 8.
        // Any other key gets no direction and returns false.
        if (isPrevious) {
            direction = new FocusDirection(2);
        } else if (ComposeKeys.matches(key, ComposeKeys.NAVIGATE_NEXT)) {
            direction = new FocusDirection(1);
        } else if (ComposeKeys.matches(key, ComposeKeys.TAB)) {
            int value = keyEvent.isShiftPressed() ? 2 : 1;
            direction = new FocusDirection(value);
        } else if (ComposeKeys.matches(key, ComposeKeys.DIRECTION_RIGHT)) {
            direction = new FocusDirection(4);
        } else if (ComposeKeys.matches(key, ComposeKeys.DIRECTION_LEFT)) {
            direction = new FocusDirection(3);
        } else if (!ComposeKeys.matches(key, ComposeKeys.DIRECTION_UP) && !ComposeKeys.matches(key, ComposeKeys.PAGE_UP)) {
            if (!ComposeKeys.matches(key, ComposeKeys.DIRECTION_DOWN) && !ComposeKeys.matches(key, ComposeKeys.PAGE_DOWN)) {
                if (!ComposeKeys.matches(key, ComposeKeys.DIRECTION_CENTER) && !ComposeKeys.matches(key, ComposeKeys.ENTER) && !ComposeKeys.matches(key, ComposeKeys.NUMPAD_ENTER)) {
                    if (!ComposeKeys.matches(key, ComposeKeys.BACK) && !ComposeKeys.matches(key, ComposeKeys.ESCAPE)) {
                        direction = null;
                    } else {
                        direction = new FocusDirection(8);
                    }
                } else {
                    direction = new FocusDirection(7);
                }
            } else {
                direction = new FocusDirection(6);
            }
        } else {
            direction = new FocusDirection(5);
        }
        boolean isRepeat = false;
        if (direction != null) {
            int value = direction.value;
            // Only action 0, key down, is handled. The key-up event of a mapped key returns false,
            // unhandled.
            if (keyEvent.getAction() != 0) {
                return false;
            }
            HostComposeView hostView = this.hostView;
            ((DefaultFocusOwner) hostView.getFocusOwner()).refreshFocus();
            FocusRect embeddedViewFocusRect = hostView.getEmbeddedViewFocusRect();
            FocusOwnerHandle focusOwner = hostView.getFocusOwner();
            NodeLambda onFound = new NodeLambda(direction, (byte) 4);
            Boolean moved = ((DefaultFocusOwner) focusOwner).focusSearch(value, embeddedViewFocusRect, onFound);
            // A null search result counts as handled and plays no sound. True plays the sound,
            // flagged as repeating when the key repeat count is above zero.
            if (moved == null) {
                return true;
            }
            if (moved) {
                hostView.getPlayNavigationSoundEffect$ui().invoke(direction, keyEvent.getRepeatCount() > 0 ? true : isRepeat);
                return true;
            }
            // Only next (1) and previous (2) fall back to the view system. Other failed directions
            // leave the key unhandled.
            if (value != 1 && value != 2) {
                return false;
            }
            Integer androidDirection = FocusDirectionMapping.toAndroidDirection(value);
            // A direction with no Android mapping uses 2.
            int focusDirection = androidDirection != null ? androidDirection.intValue() : fallbackDirection;
            FocusFinder finder = FocusFinder.getInstance();
            View rootView = hostView.getRootView();
            View next = finder.findNextFocus((ViewGroup) rootView, hostView.getView(), focusDirection);
            // If FocusFinder finds nothing or only the host, takeFocus decides the result. Any
            // other view leaves the event unhandled, and false is returned.
            if (next == null || next.equals(hostView)) {
                return ((DefaultFocusOwner) hostView.getFocusOwner()).takeFocus(value);
            }
        }
        return false;
    }
}
