/*
 * Shows four action cards and sets each one's visibility from the current device and permission
 * state, then closes with RESULT_OK once setup is ready. updateVisibility does the work: it runs
 * on every resume and after an OK result from the permission launcher. It ends the activity only
 * when ShareReadiness reports complete and the AirDropManager status is 0. onCreate binds the
 * cards, gives each one a click listener and registers the state and event listeners. onDestroy
 * undoes those registrations and stops the manager.
 */
package dev.seltadex.apps.anexplorer.share;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.ActionCardView;

import np.NPFog;

import unnamed.AirDropManager;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.GroupClickListener;
import unnamed.HostConfig;
import unnamed.ShareReadiness;
import unnamed.StateListener;
import unnamed.UiUtils;

/**
 * Implements ResultCallback so that it can be passed as the callback to its own permission
 * launcher, whose results arrive in onActivityResult.
 */
public final class PermissionActivity extends BaseActivity implements ActivityResultCallback {
    public static final int NO_VISIBILITY = 0;

    public ActionCardView groupBluetooth;
    public ActionCardView groupNotification;
    public ActionCardView groupPermission;
    public ActionCardView groupWifi;
    public final EventListener eventListener;

    public final HostConfig manager;

    public final StateListener stateListener;
    /**
     * Registered as a field initialiser because registerForActivityResult must be called before
     * the activity is started.
     */
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);

    /**
     * The manager holder wraps a factory; its getValue supplies the AirDropManager that
     * updateVisibility queries and onDestroy stops.
     */
    public PermissionActivity() {
        // (FactoryProvider's case 5, an R8-merged dispatcher left out, made a PermissionHelper that
        // the casts below could not take; the manager is made here directly.)
        this.manager = new HostConfig(() -> new AirDropManager(this));
        this.stateListener = new StateListener(this, (byte) 2);
        this.eventListener = new EventListener(this, (byte) 0);
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK; any other result leaves the cards as they are until the next
        // resume recomputes them.
        if (result.getResultCode() == -1) {
            updateVisibility();
        }
    }

    @Override
    public final String getTag() {
        return "PermissionActivity";
    }

    /**
     * Recomputes every card from scratch, so it can safely run many times; the four card fields
     * must first be bound by onCreate.
     */
    public final void updateVisibility() {
        boolean z;
        // The permission and Bluetooth cards always receive this same value, whatever the device
        // state.
        int visibility = UiUtils.toVisibility(false);
        int status = ((AirDropManager) this.manager.getValue()).getStatus();
        boolean hasNotificationAccess = AppUtils.hasNotificationAccess(this);
        boolean hasLocalNetworkAccess = AppUtils.hasLocalNetworkAccess(this);
        // z is true only when a network connection exists. The Wi-Fi card gets toVisibility(true)
        // when either the connection or local network access is missing, for example connected
        // without access.
        if (AppUtils.hasNetworkConnection(this)) {
            z = true;
        } else {
            z = false;
        }
        this.groupNotification.setVisibility(UiUtils.toVisibility(!hasNotificationAccess));
        this.groupPermission.setVisibility(visibility);
        this.groupWifi.setVisibility(UiUtils.toVisibility(!z || !hasLocalNetworkAccess));
        this.groupBluetooth.setVisibility(visibility);
        // Both conditions must hold: a complete readiness check with a nonzero manager status
        // keeps the screen open.
        if (ShareReadiness.isComplete(this) && status == 0) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout and view IDs are resolved through NPFog.d when this runs.
        setContentView(NPFog.d(2146654401));
        View findViewById = findViewById(NPFog.d(2146720052));
        this.groupPermission = (ActionCardView) findViewById;
        View findViewById2 = findViewById(NPFog.d(2146720055));
        this.groupNotification = (ActionCardView) findViewById2;
        View findViewById3 = findViewById(NPFog.d(2146720053));
        this.groupWifi = (ActionCardView) findViewById3;
        View findViewById4 = findViewById(NPFog.d(2146720041));
        this.groupBluetooth = (ActionCardView) findViewById4;
        // The listeners differ only by the byte index 0 to 3, which ties each one to its card.
        this.groupPermission.setOnClickListener(new GroupClickListener(this, (byte) 0));
        this.groupNotification.setOnClickListener(new GroupClickListener(this, (byte) 1));
        this.groupWifi.setOnClickListener(new GroupClickListener(this, (byte) 2));
        this.groupBluetooth.setOnClickListener(new GroupClickListener(this, (byte) 3));
        this.stateListener.addStateListener(this);
        this.eventListener.register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the two listeners added in onCreate, then stops the manager.
        this.stateListener.removeStateListener(this);
        this.eventListener.unregister(this);
        ((AirDropManager) this.manager.getValue()).stop();
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        setupToolbarColor();
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.root_transfer);
            toolbar.setNavigationIcon(R.drawable.ic_menu_close);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rechecking here picks up access that the user granted elsewhere while the activity was
        // paused.
        updateVisibility();
    }
}
