package unnamed;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The styleable attribute arrays that the app's custom views read.
 */
public final class StyleableAttrs {
    public static final int[] ACTION_CARD_VIEW = R.styleable.ActionCardView;
    public static final int[] ACTION_DRAWER_LAYOUT = R.styleable.ActionDrawerLayout;

    private StyleableAttrs() {
    }
}
