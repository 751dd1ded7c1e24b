/*
 * Runs one long file or app operation behind a progress screen and lets the user cancel it.
 * onCreate reads the documents, root, target and operation type from the arguments, restores any
 * saved operation id and creates the wake lock. onCreateView builds the title, summary, progress
 * bar and cancel button. onActivityCreated then sets the title, acquires the wake lock, builds a
 * StreamState and starts the operation once. The saved id keeps a recreated fragment from starting
 * it a second time, and onDestroyView releases the wake lock.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import np.NPFog;

public final class OperationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreate, acquired in onActivityCreated and released in onDestroyView; reaching
     * it while null throws through Checks.throwUninitialized.
     */
    public PartialWakeLock wakeLock;
    /**
     * Non-null means the operation has already been started, so onActivityCreated skips
     * startOperation.
     */
    public String operationId;
    /**
     * Replaced by a new instance on every onActivityCreated; cancel and the start path both throw
     * if it is still null.
     */
    public StreamState operationManager;
    /**
     * Stays NONE when the arguments lack a valid "operation_type".
     */
    public OperationType operationType = OperationType.NONE;
    public RootInfo root;
    public DocumentInfo targetDocument;
    /**
     * Never null once arguments exist, because a missing "doc_list" becomes an empty list.
     */
    public ArrayList documents;

    public ProgressBar progressBar;
    public TextView titleView;

    /**
     * Bound to this fragment through a store supplier and the factory built in the constructor.
     */
    public final Lazy<OperationViewModel> viewModel;

    public OperationFragment() {
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        viewModel = LazyKt.lazy(() -> new ViewModelProvider(getViewModelStore(), factory).get(OperationViewModel.class));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback text for any ordinal that has no case below.
        int messageRes = R.string.dummy_string;
        // The switch uses ordinals, so reordering the OperationType constants changes the message;
        // for example, ordinals 6 and 8 both show the downloading text.
        switch(operationType.ordinal()) {
            case 1: {
                messageRes = R.string.message_deleting_files;
                break;
            }
            case 4: {
                messageRes = R.string.message_compressing_files;
                break;
            }
            case 5: {
                messageRes = R.string.message_uncompressing_files;
                break;
            }
            case 6:
            case 8: {
                messageRes = R.string.message_downloading_files;
                break;
            }
            case 7: {
                messageRes = R.string.message_saving_apps;
                break;
            }
            case 9: {
                messageRes = R.string.message_installing_app;
                break;
            }
            case 10: {
                messageRes = R.string.message_uninstalling_files;
                break;
            }
            case 11: {
                messageRes = R.string.message_cleaning_memory;
                break;
            }
            case 12: {
                messageRes = R.string.message_stopping_processes;
                break;
            }
            // For ordinal 13, a non-null root's own titleRes replaces the connected-storage text.
            case 13: {
                messageRes = R.string.storage_analysing_connected;
                RootInfo root = this.root;
                if(root != null) {
                    messageRes = root.titleRes;
                }
            }
        }

        // A failing setText is only logged, so it never stops the operation from starting.
        try {
            if(this.titleView != null) {
                this.titleView.setText(messageRes);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // With no activity attached, no wake lock is taken and no operation starts.
        DocumentsActivity activity = (DocumentsActivity) this.getActivity();
        if(activity == null) {
            return;
        }

        PartialWakeLock partialWakeLock = this.wakeLock;
        if(partialWakeLock == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWakeLock");
            throw null;
        }

        // Each call acquires once, paired with the single release in onDestroyView.
        partialWakeLock.acquire();
        ExecutionMode executionMode;
        // CONNECTED_STORAGES runs in process, and every other type uses the service mode.
        if(operationType == OperationType.CONNECTED_STORAGES) {
            executionMode = ExecutionMode.IN_PROCESS;
        }
        else {
            executionMode = ExecutionMode.SERVICE;
        }

        this.operationManager = new StreamState(activity, executionMode);
        // With no root, the manager exists but no task or operation is started.
        if(this.root == null) {
            return;
        }

        // Launched in the view lifecycle owner's scope, so it also runs on recreation, when only
        // the tracking is needed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OperationProgressTracker(this));
        // A restored id means the operation is already running, and starting it again would
        // duplicate it.
        if(this.operationId != null) {
            return;
        }

        StreamState manager = this.operationManager;
        if(manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationManager");
            throw null;
        }

        OperationType type = this.operationType;
        ArrayList docs = this.documents;
        if(docs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("docs");
            throw null;
        }

        DocumentInfo target = this.targetDocument;
        RootInfo rootInfo = this.root;
        manager.startOperation(type, docs, target, rootInfo, new OperationCompletion(activity));
        StreamState currentManager = this.operationManager;
        if(currentManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationManager");
            throw null;
        }

        // Read right after the start so onSaveInstanceState can persist it.
        this.operationId = currentManager.getOperationId();
    }

    @Override
    public final void onClick(View view) {
        // Only the cancel button reacts.
        if(view.getId() != android.R.id.button2) {
            return;
        }

        StreamState manager = this.operationManager;
        if(manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationManager");
            throw null;
        }

        // Cancel comes before the activity checks, so the operation stops even when the fragment
        // cannot be removed.
        manager.cancel();
        FragmentActivity activity = this.getActivity();
        boolean isValid = UiUtils.isActivityUsable(activity);
        if(!isValid) {
            return;
        }

        if(activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Found by the tag "OperationFragment", so nothing is removed if the fragment was added
        // under another tag.
        OperationFragment fragment = (OperationFragment) fragmentManager.findFragmentByTag("OperationFragment");
        if(fragment == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList docList;
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            // On API 34 and later the typed getter is used; older versions use the untyped one.
            if(Build.VERSION.SDK_INT >= 34) {
                docList = arguments.getParcelableArrayList("doc_list", DocumentInfo.class);
            }
            else {
                docList = arguments.getParcelableArrayList("doc_list");
            }

            if(docList == null) {
                docList = new ArrayList();
            }

            this.documents = docList;
            this.root = (RootInfo) BundleCompat.getParcelable(arguments, "root", RootInfo.class);
            this.targetDocument = (DocumentInfo) BundleCompat.getParcelable(arguments, "to_doc", DocumentInfo.class);
            Class typeClass = OperationType.class;
            Serializable serializable;
            if(Build.VERSION.SDK_INT >= 34) {
                serializable = arguments.getSerializable("operation_type", OperationType.class);
            }
            else {
                serializable = arguments.getSerializable("operation_type");
                // Values of the wrong type are dropped, so the older path behaves like the typed
                // getter.
                if(!typeClass.isInstance(serializable)) {
                    serializable = null;
                }
            }

            // Both a missing and a mistyped value end up as NONE.
            if(((OperationType) serializable) == null) {
                serializable = OperationType.NONE;
            }

            this.operationType = ((OperationType) serializable);
        }

        // Null on a first launch, so the operation starts; after recreation it holds the earlier
        // id.
        String savedOperationId = savedInstanceState != null ? savedInstanceState.getString("key_operation_id") : null;
        this.operationId = savedOperationId;
        this.wakeLock = new PartialWakeLock(Objects.requireNonNull(this.requireContext()), "OperationFragment");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2146654351), container, false);
        Button cancelButton = (Button) view.findViewById(android.R.id.button2);
        this.titleView = (TextView) view.findViewById(android.R.id.title);
        TextView summaryView = (TextView) view.findViewById(android.R.id.text1);
        this.progressBar = (ProgressBar) view.findViewById(NPFog.d(2146720673));
        // 0 is View.VISIBLE, so the bar shows as soon as the view exists.
        if(this.progressBar != null) {
            this.progressBar.setVisibility(0);
        }

        cancelButton.setOnClickListener(((View.OnClickListener) this));
        // On large displays, the title and summary both use scaled size 6.
        if(DeviceUtils.INSTANCE.isLargeScreen()) {
            TextView titleView = this.titleView;
            if(titleView != null) {
                titleView.setTextSize(UiUtils.getScaledTextSize(6));
            }

            summaryView.setTextSize(UiUtils.getScaledTextSize(6));
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        PartialWakeLock partialWakeLock = this.wakeLock;
        if(partialWakeLock == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWakeLock");
            throw null;
        }

        // Matches the acquire in onActivityCreated.
        partialWakeLock.release();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // During an UNINSTALL operation, every resume sends the completion broadcast, including
        // the first one.
        if(this.operationType == OperationType.UNINSTALL) {
            DocumentsApplication.getInstance().sendBroadcast(new Intent("android.intent.action.UNINSTALLATION_PROCESS_COMPLETE"));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        String currentOperationId = this.operationId;
        // With no id, nothing is saved and a recreated fragment starts the operation again.
        if(currentOperationId == null) {
            return;
        }

        outState.putString("key_operation_id", currentOperationId);
    }
}
