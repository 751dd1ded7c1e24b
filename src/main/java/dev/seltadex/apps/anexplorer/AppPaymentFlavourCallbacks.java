/*
 * Bundles several unrelated SDK callbacks in one class. Each instance carries three untyped slots
 * plus an integer selector, and each callback method casts the slots to the types it needs, so an
 * instance only works through the interface it was built for. execute stores a transport event and
 * then schedules work for it, and onConsentInfoUpdateSuccess either goes straight to ad
 * initialization or loads a consent form. onRead refills a byte buffer from a stream for
 * libarchive, and onSuccess publishes rollout state to a subscriber. Only then reads the selector,
 * choosing between activating fetched remote config and opening the realtime config connection.
 */
package dev.seltadex.apps.anexplorer;

import android.app.Activity;
import android.system.OsConstants;
import android.util.Log;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzav;
import com.google.android.gms.internal.consent_sdk.zzbl;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzbp;
import com.google.android.gms.internal.consent_sdk.zzcr;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.ump.ConsentInformation;
import com.google.common.util.concurrent.Callables$$ExternalSyntheticLambda0;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig$$ExternalSyntheticLambda0;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient$$ExternalSyntheticLambda0;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler$$ExternalSyntheticLambda0;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

import me.zhanghai.android.libarchive.Archive;
import me.zhanghai.android.libarchive.ArchiveException;

public final class AppPaymentFlavourCallbacks implements Archive.ReadCallback, SynchronizationGuard.CriticalSection, Continuation, OnSuccessListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final Object first;
    private final Object second;
    private final Object third;
    /**
     * Consulted only by then(): 2 selects the config activation branch, and any other value
     * selects the realtime connection branch.
     */
    private final int classId;


    public AppPaymentFlavourCallbacks(int classId, Object first, Object second, Object third) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object execute() {
        DefaultScheduler scheduler = (DefaultScheduler) first;
        TransportContext transportContext = (TransportContext) second;
        EventInternal event = (EventInternal) third;
        // The event is stored before work is scheduled, so the scheduled run can find it; the
        // critical section returns null because it yields no value.
        scheduler.eventStore.persist(transportContext, event);
        scheduler.workScheduler.schedule(transportContext, 1);
        return null;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Activity activity = (Activity) first;
        ConsentInformation consentInformation = (ConsentInformation) second;
        DocumentsActivity.AdsSDKListener listener = (DocumentsActivity.AdsSDKListener) third;

        // One dismiss listener serves both branches. It re-checks canRequestAds on its
        // ConsentInformation before initializing ads, so ad setup goes through a single path
        // whether or not a form is shown.
        ConsentFormDismissListener onConsentFormDismissedListener =
                new ConsentFormDismissListener(activity, consentInformation, listener);
        if (zza.zza(activity).zzb().canRequestAds()) {
            // We are allowed to request ads, so initialize ad SDK.
            onConsentFormDismissedListener.onConsentFormDismissed();
        } else {
            // Ads can't be requested yet: load the consent form.
            zzbn formProvider = zza.zza(activity).zzc();
            zzcr.zza();
            zzbl loadSuccessListener = new zzbl(activity, onConsentFormDismissedListener);
            zzbm loadFailureListener = new zzbm(onConsentFormDismissedListener);
            zzcr.zza();
            zzbp form = (zzbp) formProvider.zzc.get();
            // When nothing is available to build a form from, the failure path runs at once with a
            // constructed error instead of attempting a load.
            if (form == null) {
                loadFailureListener.onConsentFormLoadFailure(new zzg(3, "No available form can be built.").zza());
            } else {
                Object formBuilder = formProvider.zza.zza();
                ((zzav) formBuilder).zza(form);
                ((zzav) formBuilder).zzb().zza().zzb(loadSuccessListener, loadFailureListener);
            }
        }
    }

    @Override
    public ByteBuffer onRead(long nativeObject, Object callbackArg) {
        try {
            ByteBuffer buffer = (ByteBuffer) first;
            InputStream inputStream = (InputStream) second;
            ((Buffer) buffer).clear();
            int length;
            try {
                // Reads into the whole backing array, so the first slot must hold an array-backed
                // buffer; each call delivers at most the array's length in bytes.
                length = (int) inputStream.read(buffer.array());
            } catch (IOException e) {
                // Interrupted reads are reported as EINTR and every other I/O error with the code
                // below; both name InputStream.read as the failing call.
                if (e instanceof InterruptedIOException) {
                    throw new ArchiveException(OsConstants.EINTR, "InputStream.read", e);
                } else {
                    throw new ArchiveException(-30, "InputStream.read", e);
                }
            }
            // A count of -1 means end of stream and yields null. Otherwise the limit marks the
            // valid bytes: for example, 512 bytes read into an 8192-byte array gives position 0
            // and limit 512, and a read of 0 gives an empty buffer.
            if (length != -1) {
                ((Buffer) buffer).limit(length);
                return buffer;
            } else {
                return null;
            }
        } catch (Throwable thrown) {
            // Lets ArchiveException and any other throwable leave unchanged, even though the
            // method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The callback argument o is ignored; the config comes from the task in the second slot.
        RolloutsStateSubscriptionsHandler handler = (RolloutsStateSubscriptionsHandler) first;
        Task activeConfigTask = (Task) second;
        RolloutsStateSubscriber subscriber = (RolloutsStateSubscriber) third;
        try {
            ConfigContainer activeConfig = (ConfigContainer) activeConfigTask.getResult();
            // With no active config there is nothing to publish, and the subscriber is not called.
            if (activeConfig != null) {
                RolloutsState rolloutsState = handler.rolloutsStateFactory.getActiveRolloutsState(activeConfig);
                // Delivery to the subscriber happens on the handler's executor, not on the thread
                // running this callback.
                handler.executor.execute(new RolloutsStateSubscriptionsHandler$$ExternalSyntheticLambda0(subscriber,
                        rolloutsState, 0));
            }
        } catch (FirebaseRemoteConfigException e) {
            // A failure while building rollout state is logged and swallowed, so this callback
            // does not rethrow it.
            Log.w("FirebaseRemoteConfig",
                    "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.", e);
        }
    }

    @Override
    public Object then(Task task) {
        Task resultTask;
        switch (classId) {
            case 2: {
                FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) first;
                Task fetchedConfigsTask = (Task) second;
                Task activatedConfigsTask = (Task) third;

                // A failed fetch or a null fetched config activates nothing and yields false.
                if (fetchedConfigsTask.isSuccessful() && fetchedConfigsTask.getResult() != null) {
                    ConfigContainer fetchedConfigs = (ConfigContainer) fetchedConfigsTask.getResult();
                    if (activatedConfigsTask.isSuccessful()) {
                        ConfigContainer activatedConfigs = (ConfigContainer) activatedConfigsTask.getResult();
                        // Equal fetch times mean the fetched config is already the active one, so
                        // nothing is written. If the activated task failed, this comparison is
                        // skipped and the fetched config is written anyway.
                        if (activatedConfigs != null && fetchedConfigs.fetchTime.equals(activatedConfigs.fetchTime)) {
                            resultTask = Tasks.forResult(false);
                            return resultTask;
                        }
                    }

                    ConfigCacheClient configCacheClient = firebaseRemoteConfig.activatedConfigsCache;
                    Executor cacheExecutor = configCacheClient.executor;
                    // The fetched config goes into the activated cache on the cache's own
                    // executor, and a follow-up step is chained on the same executor to run only
                    // after the first succeeds.
                    Task putTask = Tasks.call(new Callables$$ExternalSyntheticLambda0(configCacheClient, 3, fetchedConfigs),
                            cacheExecutor)
                            .onSuccessTask(cacheExecutor,
                                    new ConfigCacheClient$$ExternalSyntheticLambda0(configCacheClient, fetchedConfigs));
                    // The returned task completes after that chain, with its final step on the
                    // remote config's executor. Because continueWith also runs when the chain
                    // fails, that step sees failures too.
                    resultTask = putTask.continueWith(firebaseRemoteConfig.executor,
                            new FirebaseRemoteConfig$$ExternalSyntheticLambda0(firebaseRemoteConfig));
                    return resultTask;
                }
                resultTask = Tasks.forResult(false);

                return resultTask;
            }
            default: {
                ConfigRealtimeHttpClient configRealtimeHttpClient = (ConfigRealtimeHttpClient) first;
                Task tokenTask = (Task)second;
                Task idTask = (Task)third;

                // The auth token is checked before the installation ID, so when both fail the
                // returned error names the token.
                if (tokenTask.isSuccessful()) {
                    if (idTask.isSuccessful()) {
                        HttpURLConnection realtimeConnection;
                        try {
                            URL url = null;

                            try {
                                url = new URL(configRealtimeHttpClient.getRealtimeURL(configRealtimeHttpClient.namespace));
                            } catch (MalformedURLException urlException) {
                                Log.e("FirebaseRemoteConfig", "URL is malformed");
                            }
                            realtimeConnection = (HttpURLConnection)  url.openConnection();
                            // Credentials are read only after both tasks have succeeded, so
                            // getResult does not throw here.
                            String authToken = ((InstallationTokenResult)tokenTask.getResult()).getToken();
                            String fid = (String)idTask.getResult();
                            configRealtimeHttpClient.setRequestParams(realtimeConnection, fid, authToken);
                        } catch (IOException iOException) {
                            // An I/O error while opening or preparing the connection becomes a
                            // failed task rather than a thrown exception.
                            resultTask = Tasks.forException(new FirebaseRemoteConfigClientException("Failed to open HTTP stream connection", iOException));
                            return resultTask;
                        }
                        resultTask = Tasks.forResult(realtimeConnection);
                        return resultTask;
                    }
                    resultTask = Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for config update listener connection.", idTask.getException()));
                    return resultTask;
                }
                resultTask = Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.getException()));
                return resultTask;
            }
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked at runtime, so the original throwable is thrown as is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
