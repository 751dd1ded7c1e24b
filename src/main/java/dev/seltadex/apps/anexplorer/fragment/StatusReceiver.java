/*
 * Receives broadcasts for ShareFragment and updates it in place, with classId choosing the role.
 * With 0 it reads the connection flag, ends setup and calls startDiscovery. With any other value
 * it reads a TransferStatus and changes the list, send button, discovering view and wake lock
 * according to the status state. Each status is stored in the fragment's mPeerStatus by peer id
 * before the state branch runs, and ending states reset that entry to null.
 */
package dev.seltadex.apps.anexplorer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.compose.ui.node.LayoutNode$$ExternalSyntheticThrowCCEIfNotNull0;
import androidx.tracing.Trace;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.Utils;
import dev.seltadex.apps.anexplorer.share.base.TransferStatus;

import kotlin.ResultKt$$ExternalSyntheticCheckNotZero0;

public final class StatusReceiver extends BroadcastReceiver {
    public final ShareFragment shareFragment;
    public final int classId;
    public StatusReceiver(final ShareFragment shareFragment, final int classId) {
        this.shareFragment = shareFragment;
        this.classId = classId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (classId){
            case 0:
                // getExtras() must be non-null, and the flag defaults to false when absent, which
                // leaves the fragment disconnected so startDiscovery does nothing.
                shareFragment.isConnected = intent.getExtras().getBoolean("EXTRA_CONNECTION_STATUS");
                shareFragment.mIsInSetup = false;
                shareFragment.startDiscovery();
                break;
            default:
                TransferStatus status = intent.getParcelableExtra("EXTRA_STATUS");
                // A broadcast without a status is ignored entirely.
                if (status == null) {
                    return;
                }
                shareFragment.mPeerStatus.put(status.mPeer.id, status);
                if (status.mState != 4) {
                    Log.d("ShareFragment", "TransferStatus: update "
                            .concat(ResultKt$$ExternalSyntheticCheckNotZero0.stringValueOf(status.mState)));
                }
                // The cases match the value the ordinal helper returns for mState.
                switch (LayoutNode$$ExternalSyntheticThrowCCEIfNotNull0.ordinal(status.mState)) {
                    case 0:
                        // A transfer is starting: sending is turned off and the wake lock taken;
                        // cases 5, 2 and 4 are the ones that release it.
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        shareFragment.mSendButton.setEnabled(false);
                        shareFragment.mDiscoveringView.setVisibility(View.GONE);
                        shareFragment.mWakeLock.acquire();
                        break;
                    case 1:
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        break;
                    // Failure clears the picked peer in both the fragment and the adapter, and
                    // sending stays off, unlike cases 2 and 4, which turn it back on.
                    case 5:
                        shareFragment.mPeerPicked = null;
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        // The entry is cleared after the redraw, so the adapter keeps the last
                        // status that notifyDataSetChanged copied into it.
                        shareFragment.mPeerStatus.put(status.mPeer.id, null);
                        shareFragment.mAdapter.mPeerPicked = shareFragment.mPeerPicked;
                        shareFragment.mSendButton.setEnabled(false);
                        shareFragment.mDiscoveringView.setVisibility(View.VISIBLE);
                        shareFragment.mWakeLock.release();
                        shareFragment.showErrorMessage(R.string.toast_failed);
                        break;
                    case 2:
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        shareFragment.mPeerStatus.put(status.mPeer.id, null);
                        shareFragment.mSendButton.setEnabled(true);
                        shareFragment.mDiscoveringView.setVisibility(View.VISIBLE);
                        shareFragment.mWakeLock.release();
                        shareFragment.showErrorMessage(R.string.toast_rejected);
                        break;
                    case 6:
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        // Only the stored status is cleared; the button, view and wake lock stay
                        // as they are.
                        shareFragment.mPeerStatus.put(status.mPeer.id, null);
                        break;
                    case 4:
                        shareFragment.notifyDataSetChanged(status.mPeer);
                        shareFragment.mPeerStatus.put(status.mPeer.id, null);
                        shareFragment.mSendButton.setEnabled(true);
                        shareFragment.mDiscoveringView.setVisibility(View.VISIBLE);
                        shareFragment.mWakeLock.release();

                        // Watches get a snackbar instead of the toast.
                        if(Utils.isWatch(shareFragment.mParent)){
                            Utils.showSnackBar(shareFragment.mParent,R.string.toast_completed);
                        } else {
                            Utils.showToast(shareFragment.mParent, R.string.toast_completed);
                        }
                        // The result is set before dismiss, whose onDismiss finishes the activity
                        // with RESULT_OK.
                        shareFragment.mParent.setResult(Activity.RESULT_OK);
                        shareFragment.dismiss();
                        break;
                    case 3:
                        // The list redraws only when the computed progress changes;
                        // transferProgress is one field shared by all peers, e.g. two updates
                        // giving the same progress cause one redraw, not two.
                        long total = status.mBytesTotal;
                        long val = status.mBytesTransferred;
                        int newProgress = Trace.getNewProgress(val, total);
                        if (newProgress != shareFragment.transferProgress) {
                            shareFragment.transferProgress = newProgress;
                            // The status was stored under this id above, so the lookup returns
                            // that same object, which is then shared with the adapter.
                            status = shareFragment.mPeerStatus.get(status.mPeer.id);
                            status.mBytesTransferred = val;
                            status.mBytesTotal = total;
                            shareFragment.mAdapter.mPeerStatus.put(status.mPeer.id, status);
                            shareFragment.mAdapter.notifyDataSetChanged();
                            break;
                        }
                        break;
                    default:
                        break;
                }
        }
    }
}
