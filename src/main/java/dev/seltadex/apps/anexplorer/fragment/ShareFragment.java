/*
 * Runs the share bottom sheet: it collects the files to send from the launching intent, looks for
 * nearby peers through NSD service discovery and shows transfer state in a list. onResume starts
 * discovery only when setupIfNeeded reports nothing pending. Otherwise a permission screen, or on
 * a watch a Wi-Fi network request, comes first, and onActivityResult or the connectivity
 * StatusReceiver clears mIsInSetup afterwards. onPause stops discovery and undoes the
 * registrations made in onResume. Transfer updates arrive through StatusReceiver, which records
 * them in mPeerStatus and calls back into this fragment; dismissing the sheet finishes the host
 * activity.
 */
package dev.seltadex.apps.anexplorer.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.nsd.NsdManager;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewOverlayApi18;

import com.koushikdutta.async.Util$8;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.ShareActivity;
import dev.seltadex.apps.anexplorer.adapter.ShareAdapter;
import dev.seltadex.apps.anexplorer.adapter.ShareAdapter$OnItemClickListener;
import dev.seltadex.apps.anexplorer.common.BottomSheetCommonFragment;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.ConnectivityHelper;
import dev.seltadex.apps.anexplorer.misc.LocalesHelper;
import dev.seltadex.apps.anexplorer.misc.SplitInstallHelper;
import dev.seltadex.apps.anexplorer.misc.Utils;
import dev.seltadex.apps.anexplorer.share.PermissionActivity;
import dev.seltadex.apps.anexplorer.share.ReceiveService$1;
import dev.seltadex.apps.anexplorer.share.TransferService$1;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropManager;
import dev.seltadex.apps.anexplorer.share.base.DiscoverListener;
import dev.seltadex.apps.anexplorer.share.base.Entity;
import dev.seltadex.apps.anexplorer.share.base.EntityBase;
import dev.seltadex.apps.anexplorer.share.base.Peer;
import dev.seltadex.apps.anexplorer.share.base.TransferStatus;
import dev.seltadex.apps.anexplorer.ui.ProWrapper$$ExternalSyntheticLambda0;

import java.util.ArrayList;

public class ShareFragment extends BottomSheetCommonFragment implements DiscoverListener, ShareAdapter$OnItemClickListener {

    /**
     * Created in initView; StatusReceiver and PeerUpdateRunnable change its data and status map
     * directly.
     */
    public ShareAdapter mAdapter;
    public View mSendButton;
    public View mDiscoveringView;
    public ShareActivity mParent;

    public final ArrayMap<String, Peer> mPeers = new ArrayMap<>();
    /**
     * Filled in step with mBaseEntities in initView: index i in both lists refers to the same URI,
     * and only URIs whose Entity reports mOk are kept.
     */
    public final ArrayList<Entity> mEntities = new ArrayList<>();
    public final ArrayList<EntityBase> mBaseEntities = new ArrayList<>();
    public String mPeerPicked = null;
    /**
     * True while a permission screen or watch network request is pending; while set, setupIfNeeded
     * returns true at once and onResume skips discovery.
     */
    public boolean mIsInSetup = false;

    public final TransferService$1 mWifiStateMonitor = new TransferService$1(this, 2);
    public final ReceiveService$1 mBluetoothStateMonitor = new ReceiveService$1(this, 1);

    public Util$8 mConnectivityManager;

    /**
     * Stops discovery from being started twice and tells onPause whether there is a discovery to
     * stop.
     */
    public boolean mIsDiscovering = false;
    /**
     * Latest TransferStatus for each peer id, written by the transfer receiver; when a transfer
     * ends the entry is set to null rather than removed.
     */
    public final ArrayMap<String, TransferStatus> mPeerStatus = new ArrayMap<>();

    public int transferProgress;  // last reported transfer progress
    /**
     * Starts true on phones and false on watches, where it waits for the connectivity broadcast.
     */
    public boolean isConnected;

    public ViewOverlayApi18 mWakeLock;
    public IntentFilter mConnectivityFilter;
    public IntentFilter mTransferFilter;
    public ConnectivityHelper connectivityHelper;
    public boolean isWatch;
    /** Set once the watch's network request and connectivity receiver are out. */
    public boolean mConnectivityRequested;

    /**
     * Two instances of one receiver class: classId 0 handles connectivity changes and 1 handles
     * transfer status.
     */
    public final StatusReceiver mConnectivityReceiver = new StatusReceiver(this, 0);
    public final StatusReceiver mTransferStatusReceiver = new StatusReceiver(this, 1);

    public ShareFragment() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be a ShareActivity; any other host throws
        // ClassCastException here.
        mParent = (ShareActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        mWakeLock = new ViewOverlayApi18(activity, "ShareFragment");
        mConnectivityManager = new Util$8((Context) activity);
        mTransferFilter = new IntentFilter();
        mTransferFilter.addAction("EXTRA_TRANSFER_STATUS_UPDATED");
        isWatch = DocumentsApplication.isWatch;
        // A phone counts as connected at once; a watch must first get a Wi-Fi network through
        // setupIfNeeded.
        isConnected = !isWatch;
        connectivityHelper = new ConnectivityHelper(activity);
        mConnectivityFilter = new IntentFilter();
        mConnectivityFilter.addAction("dev.seltadex.apps.anexplorer.free.action.CONNECTION_CHANGED_ACTION");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AirDropManager) mConnectivityManager.val$sink).destroy();

        // The connectivity receiver and network callback exist only on a watch, and failures are
        // swallowed because either may never have been registered, e.g. if the sheet closed before
        // setup reached that branch.
        if(isWatch){
            try {
                getContext().unregisterReceiver(mConnectivityReceiver);
            } catch (Exception e) {
            }
            try {
                connectivityHelper.setDefaultNetwork(null);
                connectivityHelper.mConnectivityManager.unregisterNetworkCallback(connectivityHelper.mNetworkCallback);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the sheet by any route also ends the host activity.
        mParent.finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mIsDiscovering) {
            AirDropManager airDropManager = (AirDropManager) mConnectivityManager.val$sink;
            synchronized (airDropManager.mBleController.mLock) {}
            CustomTabsSession nsdController = airDropManager.mNsdController;
            // NsdManager throws if the listener is not currently discovering, so the stop is
            // wrapped.
            try {
                ((NsdManager) nsdController.mLock)
                        .stopServiceDiscovery((NsdManager.DiscoveryListener) nsdController.mComponentName);
            } catch (Exception e) {
            }
            // Cleared even if stopping failed, so a later startDiscovery can run again.
            mIsDiscovering = false;
        }

        // Mirrors the registrations in onResume, so these receivers only run while the fragment is
        // resumed.
        mWifiStateMonitor.unregister(getContext());
        mBluetoothStateMonitor.unregister(getContext());

        getActivity().unregisterReceiver(mTransferStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        mWifiStateMonitor.register(getContext());
        mBluetoothStateMonitor.register(getContext());
        // Not exported, so only broadcasts from within the app reach the transfer receiver.
        ContextCompat.registerReceiver(getContext(), mTransferStatusReceiver, mTransferFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // When setup is pending, discovery starts later from the connectivity receiver or from the
        // next onResume after the permission screen returns.
        if (!setupIfNeeded()) {
            startDiscovery();
        }
    }

    /**
     * Returns true while setup is outstanding and false when discovery may begin. Checks run in
     * order: pending setup, watch connectivity, share permissions, then AirDrop readiness. The
     * last two open PermissionActivity with request code 1, handled in onActivityResult. The watch
     * branch does not return, so the method can still return false; startDiscovery then does
     * nothing until isConnected turns true.
     */
    public boolean setupIfNeeded() {
        if (mIsInSetup) {
            return true;
        }
        if(!isConnected){
            mIsInSetup = true;
            // The connectivity receiver is registered only on this path, once. Its broadcast
            // clears mIsInSetup and calls startDiscovery.
            if(isWatch && !mConnectivityRequested){
                // Set before registering, so later onResume calls never register the receiver or
                // request the network a second time.
                mConnectivityRequested = true;
                isConnected = false;
                ContextCompat.registerReceiver(getContext(), mConnectivityReceiver, mConnectivityFilter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);
                connectivityHelper.requestWifiNetwork();
            }
        }
        if (!PermissionActivity.hasEverythingNeededForShare(getContext())) {
            mIsInSetup = true;
            Intent i = new Intent(mParent, PermissionActivity.class);
            startActivityForResult(i, 1);
            return true;
        }
        // Any nonzero readiness code sends the user to the permission screen.
        if (((AirDropManager)mConnectivityManager.val$sink).ready() != 0) {
            mIsInSetup = true;
            Intent i = new Intent(mParent, PermissionActivity.class);
            startActivityForResult(i, 1);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while discovery is on or the device is not connected. mIsDiscovering is set
     * even when the manager is not ready, so later calls do nothing until onPause clears it.
     */
    public void startDiscovery() {
        if (!mIsDiscovering && isConnected) {
            AirDropManager airDropManager = (AirDropManager) mConnectivityManager.val$sink;
            if (airDropManager.ready() == 0) {
                // The listener is set before discovery starts, so found peers are reported to this
                // fragment.
                airDropManager.mDiscoverListener = this;
                synchronized (airDropManager.mBleController.mLock) {}
                CustomTabsSession nsdController = airDropManager.mNsdController;
                airDropManager.mWlanController.getLocalAddress();
                ((NsdManager) nsdController.mLock).discoverServices("_airdrop._tcp", NsdManager.PROTOCOL_DNS_SD,
                        (NsdManager.DiscoveryListener) nsdController.mComponentName);
            }

            mIsDiscovering = true;
        }
    }

    public void showErrorMessage(int messageId) {
        // Watches get Utils.showError and other devices a toast.
        if(Utils.isWatch(mParent)){
            Utils.showError(mParent, messageId);
        } else {
            Utils.showToast(mParent, messageId);
        }
    }

    /**
     * Copies this fragment's status for the peer into the adapter's own map before redrawing; with
     * no stored status the adapter keeps whatever it already held for that peer, and the list is
     * still refreshed.
     */
    public void notifyDataSetChanged(final Peer peer) {
        TransferStatus status = mPeerStatus.get(peer.id);
        if (status != null) {
            mAdapter.mPeerStatus.put(status.mPeer.id, status);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View view) {

        mAdapter = new ShareAdapter(getContext());
        mAdapter.onItemClickListener = this;
        ((RecyclerView)view.findViewById(R.id.recyclerview)).setAdapter(mAdapter);
        mSendButton = view.findViewById(R.id.send);
        mSendButton.setOnClickListener(new ProWrapper$$ExternalSyntheticLambda0(11, this));

        final SplitInstallHelper helper = new SplitInstallHelper(getContext());
        Button actionButton = view.findViewById(R.id.action);
        // The install button starts hidden but already has its click listener.
        actionButton.setOnClickListener(new InstallClickListener(this, helper, actionButton));
        actionButton.setVisibility(View.GONE);

        mDiscoveringView = view.findViewById(R.id.discovering);

        // The MIME type is read once from the intent and applied to every item.
        String type = mParent.getIntent().getType();
        ClipData clipData = mParent.getIntent().getClipData();
        // Several items arrive through ClipData; otherwise the intent's single data URI is used.
        if (clipData != null) {
            for(int i=0; i<clipData.getItemCount(); i++) {
                Entity entity = new Entity(getContext(), clipData.getItemAt(i).getUri(), type);
                EntityBase entityBase = new EntityBase(clipData.getItemAt(i).getUri(), type);
                if(entity.mOk) {
                    mEntities.add(entity);
                    mBaseEntities.add(entityBase);
                }
            }
        } else {
            Entity entity = new Entity(getContext(), mParent.getIntent().getData(), type);
            EntityBase entityBase = new EntityBase(mParent.getIntent().getData(), type);
            if(entity.mOk) {
                mEntities.add(entity);
                mBaseEntities.add(entityBase);
            }
        }

        // Counts only kept files, e.g. three clip items with one failing mOk give 2 for the plural
        // title.
        int count = mEntities.size();
        Context context = LocalesHelper.getLocalizedContext(getContext());
        String title = context.getResources().getQuantityString(R.plurals.send_files_to, count, count);
        ((TextView)view.findViewById(android.R.id.summary)).setText(title);
        // With nothing valid to send, the error is shown and the host activity closes right away.
        if (mEntities.isEmpty()) {
            Log.w("ShareFragment", "No file was selected");
            showErrorMessage(R.string.toast_no_file);
            mParent.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Clearing mIsInSetup lets the next onResume run setupIfNeeded again; any result
                // other than RESULT_OK, such as backing out of the permission screen, closes the
                // share activity.
                mIsInSetup = false;
                if (resultCode != Activity.RESULT_OK) {
                    mParent.finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
