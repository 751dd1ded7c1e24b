/*
 * Declares one callback per lifecycle stage, plus a separate invoke hook.
 */
package unnamed;

public interface LifecycleCallbacks {
    void onCreate();

    void onStart();

    void onResume();

    void onSaveState();

    void onPause();

    void onStop();

    void onDestroy();

    void invoke();
}
