package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Run when the operation started from OperationFragment has ended (the completion callback the
 * fragment hands to StreamState): closes the activity's progress screen, as cancelling does.
 */
public final class OperationCompletion implements Runnable {

    public final FragmentActivity activity;

    public OperationCompletion(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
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
