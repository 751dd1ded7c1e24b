/*
 * Quick Settings tile that shows and toggles the web server. onStartListening copies
 * AppUtils.isServerRunning into the tile. onClick starts or stops the server, but first sends the
 * user into the app when network, foreground, local-network or notification conditions fail, or to
 * the purchase screen when not pro. applyState is the single place that maps a tile state to its
 * label, icon tint and subtitle.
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

import unnamed.AppUtils;
import unnamed.BillingApplication;
import unnamed.ResourceUtils2;
import unnamed.RomUtils;
import unnamed.TileCompat;

public final class ServerTileService extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();

        Context context = getApplicationContext();
        if (AppUtils.isServerRunning(context)) {
            applyState(Tile.STATE_ACTIVE);
        } else {
            applyState(Tile.STATE_INACTIVE);
        }
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();

        // When the tile is hidden it is reset to inactive, and the next onStartListening reads the
        // real server state again.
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
                // The subtitle is set only where RomUtils.isSupported is true; any exception
                // during the update is ignored and the tile is left as it was.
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
                // If any condition fails, DocumentsActivity opens with the tile-preferences action
                // and this tile's component name, and the early return skips the usage count.
                if(!AppUtils.hasNetworkConnection(context) || !AppUtils.isAppForeground(context)
                    || !AppUtils.hasLocalNetworkAccess(context)
                    || !AppUtils.hasNotificationAccess(context)){

                    Intent intent = new Intent(context, DocumentsActivity.class);
                    intent.setAction("android.service.quicksettings.action.QS_TILE_PREFERENCES");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("dev.seltadex.apps.anexplorer.free", ServerTileService.class.getName());
                    intent.putExtra(Intent.EXTRA_COMPONENT_NAME, cn);
                    AppUtils.startActivityFromTile(this, intent);
                    return;
                } else if (!BillingApplication.isProVersion()) {
                    Intent intent = BillingApplication.purchaseIntent(context);
                    AppUtils.startActivityFromTile(this, intent);
                    return;
                } else {
                    AppUtils.startServer(context);
                    // The tile turns active at once, without waiting for the server to report that
                    // it started.
                    applyState(Tile.STATE_ACTIVE);
                }
                break;
            }
            case Tile.STATE_ACTIVE: {
                AppUtils.stopServer(context);
                applyState(Tile.STATE_INACTIVE);
                break;
            }
        }

        // Reached only after a start, a stop or an unmatched state; the early returns above skip
        // it.
        BillingApplication.incrementUsage();
    }
}
