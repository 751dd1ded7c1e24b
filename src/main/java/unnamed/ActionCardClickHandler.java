package unnamed;

import android.view.View;

import dev.seltadex.apps.anexplorer.ui.ActionCardView;

/**
 * Hands a click on one of ActionCardView's buttons to the listener the card keeps for it:
 * kind 0 the action button, 1 the neutral button, 2 the cancel button.
 */
public final class ActionCardClickHandler implements View.OnClickListener {
    public final ActionCardView card;
    public final byte kind;

    public ActionCardClickHandler(ActionCardView card, byte kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener listener;
        switch (kind) {
            case 0:
                listener = card.onClickListener;
                break;
            case 1:
                listener = card.neutralClickListener;
                break;
            default:
                listener = card.cancelClickListener;
                break;
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
