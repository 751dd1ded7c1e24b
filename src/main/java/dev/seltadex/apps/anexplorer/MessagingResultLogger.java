/*
 * Implements four SDK callback interfaces with minimal behavior. A completed task with a
 * successful result is logged at debug level under the MessagingService tag. The deferred handler
 * and the schedule callback do nothing, and the registrar processor returns the registrar's
 * components as they are.
 */
package dev.seltadex.apps.anexplorer;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.List;

public final class MessagingResultLogger implements TransportScheduleCallback, Deferred.DeferredHandler, ComponentRegistrarProcessor, OnCompleteListener {

    @Override
    public void handle(Provider provider) {}

    @Override
    public final void onComplete(@NonNull Task task) {
        if(task.isSuccessful()) {
            // The result must be a String; failed tasks log nothing.
            String result = (String) task.getResult();
            Log.d("MessagingService", result);
        }
    }

    @Override
    public void onSchedule(Exception exception) { }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }
}
