/*
 * Quick Settings tile that toggles the ReceiveService listener, with its on/off state read from
 * ReceiverState rather than from the service itself. onStartListening shows the recorded state,
 * and applyState maps a tile state to a label, icon tint and optional subtitle. onClick follows
 * the same gate as the server tile: the app is opened when network, foreground, local-network or
 * notification conditions fail, and the purchase screen when not pro. Otherwise it starts or stops
 * ReceiveService and updates the tile.
 */
package dev.seltadex.apps.anexplorer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.share.ReceiveService;

import unnamed.AppUtils;
import unnamed.BillingApplication;
import unnamed.ReceiverState;
import unnamed.ResourceUtils2;
import unnamed.RomUtils;
import unnamed.TileCompat;

public final class TransferTileService extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();

        Context context = getApplicationContext();
        if (ReceiverState.isRunning(context)) {
            applyState(Tile.STATE_ACTIVE);
        } else {
            applyState(Tile.STATE_INACTIVE);
        }
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();

        // Hiding the tile resets it to inactive, and onStartListening reads ReceiverState again
        // next time.
        applyState(Tile.STATE_INACTIVE);
    }

    public final void applyState(int state) {
        Tile tile = getQsTile();
        if (tile != null) {
            String statusText;
            int color;

            switch (state) {
                // Any unknown state gets the not-running label and gray tint.
                default:
                case Tile.STATE_INACTIVE:
                case Tile.STATE_UNAVAILABLE:
                    statusText = ResourceUtils2.getString(this, R.string.server_status_not_running);
                    color = Color.GRAY;
                    break;

                case Tile.STATE_ACTIVE:
                    statusText = ResourceUtils2.getString(this, R.string.server_status_running);
                    color = Color.WHITE;
                    break;
            }
            try {
                tile.setState(state);
                tile.getIcon().setTint(color);
                // The subtitle goes through TileCompat.setSubtitleText only where
                // RomUtils.isSupported is true; exceptions leave the tile unchanged.
                if(RomUtils.isSupported()) {
                    TileCompat.setSubtitleText(tile, statusText);
                }
                tile.updateTile();
            } catch (Exception e){
            }
        }
    }

    @Override
    public final void onClick() {
        super.onClick();

        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }

        Context context = getApplicationContext();
        // STATE_UNAVAILABLE matches neither case, so a click then only increments usage.
        switch (tile.getState()) {
            case Tile.STATE_INACTIVE: {
                // If any condition fails, this tile's preferences screen is opened in
                // DocumentsActivity and the early return skips the usage count.
                if(!AppUtils.hasNetworkConnection(context) || !AppUtils.isAppForeground(context)
                        || !AppUtils.hasLocalNetworkAccess(context) || !AppUtils.hasNotificationAccess(context)){

                    Intent intent = new Intent(context, DocumentsActivity.class);
                    intent.setAction("android.service.quicksettings.action.QS_TILE_PREFERENCES");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("dev.seltadex.apps.anexplorer.free", TransferTileService.class.getName());
                    intent.putExtra(Intent.EXTRA_COMPONENT_NAME, cn);
                    AppUtils.startActivityFromTile(this, intent);
                    return;
                } else if (!BillingApplication.isProVersion()) {
                    Intent intent = BillingApplication.purchaseIntent(context);
                    AppUtils.startActivityFromTile(this, intent);
                    return;
                } else {
                    Intent srv = new Intent(context, ReceiveService.class);
                    srv.setAction("dev.seltadex.apps.anexplorer.free.action.START_LISTENING");
                    // START_LISTENING is sent only when ReceiverState says the listener is not
                    // running; ReceiverState is marked started in either case.
                    if (!ReceiverState.isRunning(context)) {
                        AppUtils.startServiceCompat(context, srv);
                    }
                    ReceiverState.markStarted(context);
                    // The tile turns active at once, without waiting for ReceiveService to confirm
                    // it started.
                    applyState(Tile.STATE_ACTIVE);
                }
                break;
            }
            case Tile.STATE_ACTIVE: {
                Intent srv = new Intent(context, ReceiveService.class);
                // stopService is called only when ReceiverState reports running, and ReceiverState
                // is not changed here; the tile goes inactive either way.
                if (ReceiverState.isRunning(context)) {
                    context.stopService(srv);
                }
                applyState(Tile.STATE_INACTIVE);
                break;
            }
        }

        // Reached only after a start, a stop or an unmatched state; the early returns above skip
        // it.
        BillingApplication.incrementUsage();
    }
}
