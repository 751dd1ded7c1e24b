package unnamed;

import android.content.DialogInterface;

import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;

/**
 * "More help" in the purchase screen's help dialog: a mail to the developer with the device's
 * details.
 */
public final class HelpClickListener implements DialogInterface.OnClickListener {

    public final PurchaseActivity activity;
    public final byte kind;

    public HelpClickListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiUtils.sendEmail(activity, ResourceUtils2.getString(activity, R.string.more_help),
                "AnExplorer Payments Help", UiUtils.getDeviceInfo(activity), R.drawable.ic_menu_help);
    }
}
