/*
 * Runs one of six activity tasks as a coroutine body, chosen by the variant byte. Variant 0
 * launches a background job on the IO dispatcher, 1 registers dynamic shortcuts, 2 opens the
 * action fragment, 3 runs a chain of launch-time work and 4 shows a download failure message; the
 * default case opens the store listing. create makes a new instance with the same activity and
 * variant, bound to a new continuation. invoke builds that copy and runs its invokeSuspend
 * straight away. Every body runs to completion and returns the IntentNoneMarker instance, and none
 * suspends.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import dev.seltadex.apps.anexplorer.misc.Utils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DocumentsActivityLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Selects the body in create, invoke and invokeSuspend; any value other than 0 to 4 behaves as
     * 5.
     */
    public final byte variant;
    public final DocumentsActivity activity;

    public DocumentsActivityLambda(DocumentsActivity documentsActivity, Continuation continuation, byte variant) {
        super(2, continuation);
        this.variant = variant;
        this.activity = documentsActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        byte variant = this.variant;
        DocumentsActivity documentsActivity = this.activity;
        // The incoming obj is ignored and only the continuation changes; an out-of-range variant
        // is normalized to 5 here.
        switch (variant) {
            case 0:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 0);
            case 1:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 1);
            case 2:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 2);
            case 3:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 3);
            case 4:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 4);
            default:
                return new DocumentsActivityLambda(documentsActivity, continuation, (byte) 5);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        byte variant = this.variant;
        Unit intentNoneMarker = Unit.INSTANCE;
        CoroutineScope coroutineScope = obj;
        Continuation continuation = obj2;
        // All branches are identical: a fresh copy is run with the marker as its incoming result,
        // and the marker is returned whatever invokeSuspend gives back.
        switch (variant) {
            case 0:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
            case 1:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
            case 2:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
            case 3:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
            case 4:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
            default:
                ((DocumentsActivityLambda) create(coroutineScope, continuation)).invokeSuspend(intentNoneMarker);
                return intentNoneMarker;
        }
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Unit intentNoneMarker = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // A failure while launching is reported through Intrinsics.reportException with
                // false, and the method still returns the marker.
                try {
                    DocumentsActivity documentsActivity = this.activity;
                    LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(documentsActivity);
                    // Starts ResumeRecentsCoroutine with variant 3 on the IO dispatcher in the
                    // activity's lifecycle scope.
                    BuildersKt.launch(lifecycleScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ResumeRecentsCoroutine(documentsActivity, null, (byte) 3));
                } catch (Exception e) {
                    Utils.logException(e, false);
                }
                return intentNoneMarker;
            case 1: {
                ResultKt.throwOnFailure(obj);
                DocumentsActivity documentsActivity = this.activity;
                DocumentsApplication.Companion companion = DocumentsApplication.Companion;
                StorageRoot repository = DocumentsApplication.getRepository(documentsActivity);
                // Shortcuts are created in the order home, primary, downloads, apps; any throwable
                // is swallowed silently, so one failure skips the shortcuts after it without any
                // report.
                try {
                    UiUtils.createDynamicShortcut(documentsActivity, repository.defaultRoot());
                    UiUtils.createDynamicShortcut(documentsActivity, repository.getPrimaryRoot());
                    UiUtils.createDynamicShortcut(documentsActivity, repository.getDownloadsRoot());
                    UiUtils.createDynamicShortcut(documentsActivity, repository.getAppsRoot());
                } catch (Throwable th) {
                }
                return intentNoneMarker;
            }
            case 2: {
                ResultKt.throwOnFailure(obj);
                FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
                supportFragmentManager.getClass();
                Bundle bundle = new Bundle();
                // The arguments ask the fragment for action 4 and make it a dialog only on large
                // screens.
                bundle.putInt("action_id", 4);
                bundle.putBoolean("is_dialog", DeviceUtils.INSTANCE.isLargeScreen());
                Fragment fragment = new ActionFragment();
                fragment.setArguments(bundle);
                // replace swaps out whatever fragment is in container_action, and the tag lets it
                // be found later by name.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container_action, fragment, "ActionFragment")
                        .commitAllowingStateLoss();
                return intentNoneMarker;
            }
            // Runs four steps in a fixed order: resume recents, an optional billing check,
            // messaging registration, then the rating prompt decision; a failure in the messaging
            // step is reported and does not stop the rating step.
            case 3: {
                ResultKt.throwOnFailure(obj);
                DocumentsActivity documentsActivity = this.activity;
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(documentsActivity);
                // Here ResumeRecentsCoroutine gets variant 0 and the main dispatcher, where the
                // variant 0 body above uses variant 3 on IO.
                BuildersKt.launch(lifecycleScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ResumeRecentsCoroutine(documentsActivity, null, (byte) 0));
                DocumentsActivity billingActivity = this.activity;
                DocumentsApplication.Companion companion = DocumentsApplication.Companion;
                // A missing timestamp reads as 0, so an install that has never checked is always
                // due.
                long lastBillingCheck = PreferenceManager.getDefaultSharedPreferences(companion.getApplication().getBaseContext()).getLong("last_billing_check", 0L);
                // Check billing again after a day, or while pro is not unlocked.
                if ((System.currentTimeMillis() - lastBillingCheck >= 86400000L || !BillingApplication.isProUnlocked()) && UiUtils.hasValidatedNetwork(billingActivity)) {
                    // The check also needs a validated network; 86400000 ms is 24 hours, and the
                    // check runs on the IO dispatcher.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(billingActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BillingCheckCoroutine(2, null));
                }
                companion.getApplication();
                // Any throwable from the messaging work is reported as non-fatal, and the rating
                // logic below still runs.
                try {
                    // The token request fails at once when messaging is not set up (no Firebase
                    // project); the listener then gets the failed task like any other.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Utils.logException(task.getException(), false);
                        }
                    });
                    try {
                        // User details are refreshed only when enable_user_details is set, which
                        // defaults to false; the inner catch reports a failure there on its own.
                        if (DocumentUris.getBoolean("enable_user_details", false)) {
                            UserDetailsReporter.refresh();
                        }
                    } catch (Throwable th2) {
                        Utils.logException(th2, false);
                    }
                } catch (Throwable th3) {
                    Utils.logException(th3, false);
                }
                DocumentsActivity fragmentHostActivity = this.activity;
                DocumentsApplication.Companion companion2 = DocumentsApplication.Companion;
                companion2.getApplication();
                boolean showRatingPrompt = false;
                // There are two prompt schemes. With show_basic_support_prompt on, which is the
                // default, a launch counter decides; with it off, elapsed days decide. Both stop
                // once app_rate_prefs_prompt_clicked is true.
                if (DocumentUris.getBoolean("show_basic_support_prompt", true)) {
                    if (!DocumentUris.getBoolean("app_rate_prefs_prompt_clicked", false)) {
                        int promptCount = DocumentUris.getInt(0, "app_rate_prefs_prompt_count");
                        // The counter grows on every launch until it reaches 200; from then on it
                        // is no longer updated, and this scheme never prompts.
                        if (promptCount < 200) {
                            // Prompt at a count of 30, then when the count passes 30 by 3, 6, 12, ...
                            if (promptCount != 30) {
                                if (promptCount > 30) {
                                    int sinceThreshold = promptCount - 30;
                                    int exponent;
                                    if (sinceThreshold <= 0) {
                                        exponent = 0;
                                    } else {
                                        int steps = 0;
                                        // Counts how many doublings of 3 stay below the distance
                                        // past 30, capped at 30. Count 36 gives distance 6, one
                                        // doubling and target 3*2+30=36, a match; count 40 gives
                                        // two doublings and target 42, no match. Prompts therefore
                                        // fall at counts 30, 33, 36, 42, 54, 78 and 126.
                                        for (int step = 3; step < sinceThreshold && steps < 30; step <<= 1) {
                                            steps++;
                                        }
                                        exponent = Math.max(0, Math.min(steps, 30));
                                    }
                                    if (promptCount == (1 << exponent) * 3 + 30) {
                                        showRatingPrompt = true;
                                    }
                                }
                            } else {
                                showRatingPrompt = true;
                            }
                            // The counter is stored after the test, so the test sees the value
                            // from before this launch.
                            DocumentUris.put(promptCount + 1, "app_rate_prefs_prompt_count");
                        }
                    }
                } else if (!DocumentUris.getBoolean("app_rate_prefs_prompt_clicked", false)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long firstLaunch = PreferenceManager.getDefaultSharedPreferences(companion2.getApplication().getBaseContext()).getLong("app_rate_prefs_first_launch", 0L);
                    // The first launch with no stored timestamp only records it and never prompts.
                    if (firstLaunch == 0L) {
                        DocumentUris.put(currentTimeMillis, "app_rate_prefs_first_launch");
                    } else {
                        int promptCount = DocumentUris.getInt(0, "app_rate_prefs_prompt_count");
                        // This scheme prompts at most seven times; the wait is counted in whole
                        // days from the last prompt, or from first launch before any prompt.
                        if (promptCount < 7) {
                            long lastPrompt = PreferenceManager.getDefaultSharedPreferences(companion2.getApplication().getBaseContext()).getLong("app_rate_prefs_last_prompt", 0L);
                            // Wait 4 days before the first prompt, then 3, 6, 12, ... days.
                            if (Math.abs(currentTimeMillis - (lastPrompt != 0L ? lastPrompt : firstLaunch)) / 86400000L
                                    >= (promptCount > 0 ? (1 << Math.min(promptCount - 1, 30)) * 3 : 4)) {
                                // Math.abs makes a clock moved backwards count as elapsed time.
                                // For example, with count 2 and a last prompt 5 days ago the wait
                                // is 6 days, so nothing happens; at day 6 the time and count are
                                // stored before the prompt shows.
                                DocumentUris.put(currentTimeMillis, "app_rate_prefs_last_prompt");
                                DocumentUris.put(promptCount + 1, "app_rate_prefs_prompt_count");
                                showRatingPrompt = true;
                            }
                        }
                    }
                }
                if (showRatingPrompt) {
                    FragmentManager supportFragmentManager = fragmentHostActivity.getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    // Skips showing when a fragment tagged AppRatingFragment already exists, so
                    // repeated launches do not stack a second copy.
                    if ((AppRatingFragment) supportFragmentManager.findFragmentByTag("AppRatingFragment") == null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_dialog", DeviceUtils.INSTANCE.isLargeScreen());
                        Fragment fragment = new AppRatingFragment();
                        fragment.setArguments(bundle);
                        // The rating fragment uses container_rate, separate from the action
                        // fragment's container.
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.container_rate, fragment, "AppRatingFragment")
                                .commitAllowingStateLoss();
                    }
                }
                return intentNoneMarker;
            }
            case 4:
                ResultKt.throwOnFailure(obj);
                // Shows a fixed download failure message and does nothing else.
                UiUtils.showMessage(this.activity, "Download failed");
                return intentNoneMarker;
            default: {
                ResultKt.throwOnFailure(obj);
                DocumentsActivity documentsActivity = this.activity;
                // Opens the store listing with a VIEW intent through UiUtils.startActivitySafely.
                UiUtils.startActivitySafely(documentsActivity, new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + documentsActivity.getPackageName())));
                return intentNoneMarker;
            }
        }
    }
}
