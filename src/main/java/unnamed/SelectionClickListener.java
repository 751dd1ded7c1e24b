/*
 * Click handler for one option in a selection popup. If command 29 is available, it rebuilds the
 * fragment's selection parameters with an override that picks this option's index for the action
 * factory and enables the option's group type. It then may update the dialog's description text
 * and dismisses the popup. A click is ignored when the command is unavailable.
 */
package unnamed;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final DialogState dialogState;
    public final SelectionFragment fragment;
    public final ActionFactory actionFactory;
    public final SelectionOption option;

    public SelectionClickListener(DialogState settingGroup, SelectionFragment settingsFragment, ActionFactory actionFactory, SelectionOption settingGroupItem) {
        this.dialogState = settingGroup;
        this.fragment = settingsFragment;
        this.actionFactory = actionFactory;
        this.option = settingGroupItem;
    }

    @Override
    public final void onClick(View view) {
        SelectionFragment fragment = this.fragment;
        if (fragment.isCommandAvailable(29)) {
            TheAction action = fragment.getSelectionParameters().buildUpon().addOverride(new ActionRequest(
                    this.actionFactory,
                    ImmutableSequence.of(this.option.index)
            )).setTypeDisabled(this.option.group.source.type, false).build();
            fragment.setSelectionParameters(action);
            DialogState dialog = dialogState;
            String value = option.label;
            // Only type 0 dialogs show the chosen label, placed in slot 1 of the settings
            // adapter's descriptions.
            if (dialog.type == 0) {
                ((String[]) dialog.controlView.settingsAdapter.itemDescriptions)[1] = value;
            }
            // Dismissal happens only inside the availability check, so an ignored click leaves the
            // popup open.
            dialog.host.popup.dismiss();
        }
    }
}
