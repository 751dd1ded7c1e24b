package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Run when the operation started from OperationFragment has ended: closes the progress screen
 * of the activity, as cancelling does.
 */
public final class CompletionCallback {

    public final FragmentActivity activity;

    public CompletionCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onComplete(OperationState state) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("OperationFragment");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
