package unnamed;

import android.widget.CompoundButton;

import dev.seltadex.apps.anexplorer.ui.ActionCardView;

/**
 * Shows the thumb icon for the switch's new state, then hands the change to the card's listener.
 */
public final class ActionCardCheckedHandler implements CompoundButton.OnCheckedChangeListener {
    public final ActionCardView card;
    public final byte kind;

    public ActionCardCheckedHandler(ActionCardView card, byte kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        card.refreshSwitchIcon();
        if (card.onCheckedChangeListener != null) {
            card.onCheckedChangeListener.onCheckedChanged(button, isChecked);
        }
    }
}
