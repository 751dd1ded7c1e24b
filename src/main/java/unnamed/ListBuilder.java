package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * View lookups for the screens.
 */
public final class ListBuilder {

    /** Orders views top to bottom, then left to right, by their place on screen. */
    public static final Comparator<View> VIEW_COMPARATOR = (a, b) -> {
        int[] pa = new int[2];
        int[] pb = new int[2];
        a.getLocationOnScreen(pa);
        b.getLocationOnScreen(pb);
        return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
    };

    private ListBuilder() {
    }

    /** The views under root that show exactly this text. */
    public static ArrayList findViewsWithText(View root, CharSequence text) {
        ArrayList<View> views = new ArrayList<>();
        if (text != null && text.length() > 0) {
            root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return views;
    }
}
