/*
 * Bundles several small callbacks into one class: each instance holds a selector and two captured
 * objects, and each interface method casts those objects to the types its branch expects before
 * using them. The selector picks the branch in execute, get, then and accept, while
 * onNativeAdLoaded and onApplyWindowInsets ignore it. The branches cover recording uploaded or
 * dropped events, composing and chaining I/O functions and consumers, Firebase Remote Config fetch
 * bookkeeping and realtime stream handling, inserting loaded native ads, and laying out window
 * insets. If the selector and captured pair don't match, the cast throws a ClassCastException when
 * the method is called.
 */
package org.apache.commons.io.function;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.zzbzt;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.common.ActionBarActivity;
import dev.seltadex.apps.anexplorer.directory.DirectoryFragmentFlavour;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.LocalBurst;
import dev.seltadex.apps.anexplorer.model.DirectoryResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Shared implementation of several lambdas; classId selects which one this instance is. */
public final class IOConsumer$$ExternalSyntheticLambda0 implements SynchronizationGuard.CriticalSection, Continuation, OnApplyWindowInsetsListener, NativeAd.OnNativeAdLoadedListener, IOConsumer, IOSupplier {
    /**
     * Chooses the branch in the multi-purpose methods; any value that no case matches falls
     * through to that method's default branch.
     */
    public final int classId;
    /**
     * The first captured object, such as the uploader, fetch handler, fragment, activity or
     * consumer, depending on the branch.
     */
    public final Object captured0;
    public final Object captured1;

    /**
     * The argument order is first captured object, then selector, then second captured object.
     */
    public IOConsumer$$ExternalSyntheticLambda0(Object object, int n, Object object2) {
        this.classId = n;
        this.captured0 = object;
        this.captured1 = object2;
    }

    /**
     * The function is stored in captured1 and the consumer in captured0, which is the layout the
     * default branch of accept reads.
     */
    public IOConsumer$$ExternalSyntheticLambda0(IOFunction function, IOConsumer consumer) {
        this.classId = 12;
        this.captured1 = function;
        this.captured0 = consumer;
    }

    /**
     * Runs one realtime connection attempt from a finished task that holds an HttpURLConnection.
     * On status 200 it resets the retry count and backoff and then listens for notifications.
     * Afterwards it closes the stream and either reports an error that can't be retried or
     * schedules a retry. It returns a completed task with a null result.
     */
    private Object handleConnection() throws Exception {
        ConfigRealtimeHttpClient httpClient = (ConfigRealtimeHttpClient)this.captured0;
        Task connectionTask = (Task)this.captured1;
        HttpURLConnection connection = null;
        Integer httpStatusCode = null;
        try {
            // A failed task becomes an IOException, which the catch below logs; httpStatusCode
            // stays null, so the finally block treats the attempt as retryable.
            if (!connectionTask.isSuccessful()) {
                Exception exception = connectionTask.getException();
                throw new IOException(exception);
            }
            httpClient.setIsHttpConnectionRunning(true);
            connection = (HttpURLConnection)connectionTask.getResult();
            httpStatusCode = connection.getResponseCode();
            if (httpStatusCode == 200) {
                // Writes the retry count while holding the client's lock, so the write is
                // serialized with other code that locks the client.
                synchronized (httpClient) {
                    httpClient.httpRetriesRemaining = 8;
                }
                ConfigMetadataClient metadataClient = httpClient.metadataClient;
                metadataClient.setRealtimeBackoffMetadata(0, ConfigMetadataClient.NO_BACKOFF_TIME);
                httpClient.startAutoFetch(connection).listenForNotifications();
            }
        }
        catch (IOException ex) {
            // The IOException is only logged here; the finally block decides whether to retry.
            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", ex);
        }
        finally {
            // Runs on every path, including when connection is still null because the task failed.
            ConfigRealtimeHttpClient.closeRealtimeHttpStream(connection);
            httpClient.setIsHttpConnectionRunning(false);
            boolean isRetryable = true;
            // A null status means no response was read, and that case stays retryable.
            if (httpStatusCode != null && !ConfigRealtimeHttpClient.isStatusCodeRetryable(httpStatusCode)) {
                isRetryable = false;
            }
            if (isRetryable) {
                long l = System.currentTimeMillis();
                Date date = new Date(l);
                httpClient.updateBackoffMetadataWithLastFailedStreamConnectionTime(date);
            }
            // isRetryable is false only when the status is non-null, so unboxing is safe here. For
            // example, a 403 takes its message from the error stream, and any other status uses
            // the formatted text with the code.
            if (!isRetryable && httpStatusCode != 200) {
                String string = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", httpStatusCode);
                String errorMessage = httpStatusCode == 403 ? ConfigRealtimeHttpClient.parseForbiddenErrorResponseMessage(connection.getErrorStream()) : string;
                FirebaseRemoteConfigServerException ex = new FirebaseRemoteConfigServerException(httpStatusCode, errorMessage, 0);
                httpClient.propagateErrors(ex);
            } else {
                // Every other outcome, including a 200 stream that has ended, schedules a new
                // attempt once backoff ends.
                httpClient.retryHttpConnectionWhenBackoffEnds();
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Case 2 marks the captured persisted events as successfully sent. The default branch reports
     * each entry of the captured map as dropped events.
     */
    public Object execute() {
        switch (this.classId) {
            case 2: {
                Uploader uploader = (Uploader)this.captured0;
                Iterable persistedEvents = (Iterable)this.captured1;
                uploader.eventStore.recordSuccess(persistedEvents);
                return null;
            }
        }
        Uploader uploader = (Uploader)this.captured0;
        Map dropEvents = (Map)this.captured1;
        // Throws a NullPointerException early if the uploader is null.
        uploader.getClass();
        for (Map.Entry entry : (Set<Map.Entry>)dropEvents.entrySet()) {
            int droppedCount = (Integer)entry.getValue();
            // Every entry is reported with the same reason; the map value is the count and the key
            // is passed as a String.
            LogEventDropped.Reason reason = LogEventDropped.Reason.INVALID_PAYLOD;
            String string = (String)entry.getKey();
            uploader.clientHealthMetricsStore.recordLogEventDropped(droppedCount, reason, string);
        }
        return null;
    }

    /**
     * Case 9 composes the function with a plain Supplier, and the default branch composes it with
     * an IOSupplier.
     */
    public Object get() {
        switch (this.classId) {
            case 9: {
                IOFunction function = (IOFunction)this.captured0;
                Supplier before = (Supplier)this.captured1;
                return IOFunction._lambda$compose$3(function, before);
            }
        }
        IOFunction function = (IOFunction)this.captured0;
        IOSupplier before = (IOSupplier)this.captured1;
        return IOFunction._lambda$compose$2(function, before);
    }

    /**
     * Case 4 continues a fetch, case 5 records the fetch outcome, and any other selector runs the
     * realtime connection handler.
     */
    public Object then(Task task) throws Exception {
        switch (this.classId) {
            case 4: {
                ConfigFetchHandler configFetchHandler = (ConfigFetchHandler)this.captured0;
                Map map = (Map)this.captured1;
                // Passes 0L, the finished task and the captured map on to the fetch handler.
                return configFetchHandler.fetchIfCacheExpiredAndNotThrottled(0L, task, map);
            }
            case 5: {
                Task task2 = task;
                ConfigFetchHandler configFetchHandler = (ConfigFetchHandler)this.captured0;
                Date date = (Date)this.captured1;
                int[] arrn = ConfigFetchHandler.BACKOFF_TIME_DURATIONS_IN_MINUTES;
                configFetchHandler.getClass();
                // Stores the success metadata and then returns the same task unchanged, so later
                // continuations still see its result or failure.
                if (task.isSuccessful()) {
                    ConfigMetadataClient metadataClient = configFetchHandler.frcMetadata;
                    long l = date.getTime();
                    // The lock keeps the status value and the fetch time (taken from the captured
                    // date) together for other code that takes frcInfoLock.
                    synchronized (metadataClient.frcInfoLock) {
                        metadataClient.frcMetadata.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", l).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    // A failed task without an exception leaves the metadata as it was.
                    if (exception != null) {
                        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                            configFetchHandler.frcMetadata.updateLastFetchAsThrottled();
                        } else {
                            configFetchHandler.frcMetadata.updateLastFetchAsFailed();
                        }
                    }
                }
                return task2;
            }
        }
        return this.handleConnection();
    }

    /**
     * Adds each loaded ad to the fragment's list and inserts the ads into the captured result only
     * once the loader reports that nothing is still loading. If adLoader is null, the ad is kept
     * but not inserted.
     */
    public void onNativeAdLoaded(NativeAd nativeAd) {
        DirectoryFragmentFlavour directoryFragmentFlavour = (DirectoryFragmentFlavour)this.captured0;
        DirectoryResult result = (DirectoryResult)this.captured1;
        directoryFragmentFlavour.mNativeAds.add(nativeAd);
        AdLoader adLoader = directoryFragmentFlavour.adLoader;
        if (adLoader != null) {
            boolean isLoading;
            try {
                isLoading = adLoader.zzc.zzi();
            }
            catch (RemoteException remoteException) {
                zzbzt.zzk("Failed to check if ad is loading.", remoteException);
                // A RemoteException is treated as not loading, so the ads are still inserted.
                isLoading = false;
            }
            if (!isLoading) {
                directoryFragmentFlavour.insertNativeAds(result);
            }
        }
    }

    /**
     * Spreads the system insets over the layout: left and right padding on the container, the
     * bottom inset stored globally and used as margins, and the top inset as app bar padding. It
     * then emits a change event and returns the insets unconsumed.
     */
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ActionBarActivity actionBarActivity = (ActionBarActivity)this.captured0;
        View container = (View)this.captured1;
        WindowInsetsCompat insetsCompat = windowInsetsCompat;
        int n = ActionBarActivity.$r8$clinit;
        actionBarActivity.getClass();
        Insets insets = insetsCompat.getInsets(7);
        int bottom = insets.bottom;
        container.setPadding(insets.left, 0, insets.right, 0);
        // Stored in a static field so other screens can read the latest bottom inset.
        DocumentsApplication.bottomInsets = bottom;
        View layout = actionBarActivity.findViewById(R.id.fabs_layout);
        if (layout != null) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
            param.bottomMargin = bottom;
            layout.setLayoutParams(param);
        }
        if ((layout = actionBarActivity.findViewById(R.id.roots_appbar)) != null) {
            int top = insets.top;
            layout.setPadding(0, top, 0, 0);
        }
        View proWrapper = actionBarActivity.findViewById(R.id.proWrapper);
        // The action layout is adjusted only when the wrapper view exists.
        if (proWrapper != null && (layout = proWrapper.findViewById(R.id.action_layout)) != null) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
            param.bottomMargin = bottom;
            layout.setLayoutParams(param);
        }
        // Emitted after all layout changes, so listeners read the updated bottomInsets.
        LocalBurst.$emit("dev.seltadex.apps.anexplorer.free.action.INSETS_CHANGED_ACTION");
        return windowInsetsCompat;
    }

    /**
     * Case 0 runs two IOConsumers in turn, case 10 runs a function and feeds a Consumer, and the
     * default branch feeds an IOConsumer. That last branch relies on the two-argument
     * constructor's swapped storage.
     */
    public void accept(Object object) {
        switch (this.classId) {
            case 0: {
                IOConsumer._lambda$andThen$1((IOConsumer)this.captured0, (IOConsumer)this.captured1, object);
                return;
            }
            case 10: {
                Object object2 = object;
                IOFunction iOFunction = (IOFunction)this.captured0;
                Consumer consumer = (Consumer)this.captured1;
                IOFunction._lambda$andThen$7(iOFunction, consumer, object2);
                return;
            }
        }
        IOFunction._lambda$andThen$6((IOFunction)this.captured1, (IOConsumer)this.captured0, object);
    }

    /**
     * Both branches delegate to the interface's default andThen.
     */
    public IOConsumer andThen(IOConsumer iOConsumer) {
        switch (this.classId) {
            case 10: {
                return IOConsumer.super.andThen(iOConsumer);
            }
        }
        return IOConsumer.super.andThen(iOConsumer);
    }
}
