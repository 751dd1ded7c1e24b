/*
 * Applies one change to the share list's peer data. classId 0 removes the target peer, and any
 * other value adds the peer or replaces its existing entry. It edits the adapter's mData list
 * directly and then tells the adapter to redraw.
 */
package dev.seltadex.apps.anexplorer.fragment;

import dev.seltadex.apps.anexplorer.adapter.ShareAdapter;
import dev.seltadex.apps.anexplorer.share.airdrop.AirDropPeer;
import dev.seltadex.apps.anexplorer.share.base.Peer;

import java.util.ArrayList;

public final class PeerUpdateRunnable implements Runnable {
    public final int classId;
    public final ShareFragment shareFragment;
    public final Peer targetPeer;
    public PeerUpdateRunnable(final ShareFragment shareFragment, final AirDropPeer targetPeer, final int classId){
        this.classId = classId;
        this.targetPeer = targetPeer;
        this.shareFragment = shareFragment;
    }
    @Override
    public void run() {
        switch (classId){
            case 0:
                ShareAdapter adapter = shareFragment.mAdapter;
                ArrayList<Peer> peers = adapter.mData;
                // An empty list skips both removal and refresh; a peer missing from a non-empty
                // list still triggers a full refresh.
                if (peers.size() != 0) {
                    int idx = peers.indexOf(targetPeer);
                    if (idx != -1) {
                        peers.remove(idx);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                adapter = shareFragment.mAdapter;
                // indexOf uses the peer's equals, so a peer equal to one already listed replaces
                // it in place instead of being added twice.
                int idx = adapter.mData.indexOf(targetPeer);
                if (idx < 0) {
                    peers = adapter.mData;
                    // A null peer is never added, but the full refresh after the branch still
                    // runs.
                    if (targetPeer != null) {
                        peers.add(targetPeer);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    peers = adapter.mData;
                    peers.set(idx, targetPeer);
                    // The item notice is one ahead of the list index, e.g. idx 0 notifies adapter
                    // position 1.
                    adapter.notifyItemChanged(idx + 1);
                }
                // A full refresh follows either branch, so it also covers the single-item notice
                // above.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
