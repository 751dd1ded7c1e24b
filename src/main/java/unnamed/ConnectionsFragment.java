/*
 * Base screen that lists saved network or cloud connections and offers ways to add new ones,
 * through both a floating action menu and the options menu. Subclasses supply the root, the mode
 * and the two menu resource ids. In onActivityCreated it builds the adapter, hides the list and
 * starts the connections loader; reloadConnections starts the same loader again. Choices from
 * either menu go through handleMenuAction, which shows an app-link dialog, launches a cloud
 * account job, or adds a fragment or dialog for network servers.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.FloatingActionsMenu;
import dev.seltadex.apps.anexplorer.ui.RecyclerViewPlus;

import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import np.NPFog;

public abstract class ConnectionsFragment extends BaseListFragment implements OnActionSelectedListener {
    /**
     * Null when the inflated layout has no floating menu, which is why every use below checks it
     * first.
     */
    public FloatingActionsMenu fabMenu;

    public ConnectionsAdapter connectionsAdapter;
    /**
     * Loader callbacks created in onActivityCreated; reloadConnections passes them again, so it
     * must not run before that.
     */
    public CachedResult callbacks;

    /**
     * Read through getValue and cast to Number, to set both the list view type and the adapter's
     * layout type.
     */
    public final HostConfig viewType = new HostConfig(() -> !DeviceUtils.INSTANCE.isLargeScreen() ? 1 : 0);
    /**
     * Read as a boolean to show or hide the Google Drive item in both menus.
     */
    public final HostConfig gdriveEnabled = new HostConfig(() -> androidx.preference.PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).getBoolean("show_google_drive", true));
    public final HostConfig pcloudEnabled = new HostConfig(() -> androidx.preference.PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).getBoolean("show_pcloud", false));
    /**
     * The same id is used in onActivityCreated and reloadConnections, so a reload targets the
     * loader started first.
     */
    public final byte loaderId = 42;

    public abstract RootInfo getRootSource();
    public abstract boolean isCloudMode();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment at
        // all.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(NPFog.d(2146654342), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The id comes from NPFog.d rather than a plain R.id constant.
        fabMenu = view.findViewById(NPFog.d(2146720071));
        if (fabMenu != null) {
            fabMenu.setOnActionSelectedListener(this);
        }

        if (fabMenu != null) {
            // The floating menu is shown only when the device uses floating actions; otherwise
            // onPrepareOptionsMenu shows the add item in the toolbar.
            fabMenu.setVisibility(DeviceUtils.INSTANCE.useFloatingActions() ? View.VISIBLE : View.GONE);
        }

        if(null != fabMenu) {
            // The menu resource must be set before the visibility calls below, since those act on
            // its items.
            fabMenu.setMenuResource(getFabMenuId());
        }

        if(null != fabMenu) {
            fabMenu.setMenuItemVisible(R.id.cloud_gridve, (boolean) gdriveEnabled.getValue());
        }
        if(null != fabMenu) {
            fabMenu.setMenuItemVisible(R.id.cloud_pcloud, (boolean) pcloudEnabled.getValue());
        }

        ((RecyclerViewPlus)getListView()).setType(((Number) viewType.getValue()).intValue());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Any of these may be null if the subclass menu lacks the item; the calls below receive
        // them as they are.
        MenuItem menuAdd = menu.findItem(R.id.network_add);
        MenuItem menuGdrive = menu.findItem(R.id.cloud_gridve);
        MenuItem menuPcloud = menu.findItem(R.id.cloud_pcloud);
        MenuItem appLinkMenu = menu.findItem(R.id.menu_app_link);

        // Mirrors onViewCreated: the add item appears only when the floating menu is hidden, so
        // exactly one entry point is shown.
        ViewUtils.setVisible(menuAdd, !DeviceUtils.INSTANCE.useFloatingActions());
        ViewUtils.setVisible(menuGdrive, (boolean)gdriveEnabled.getValue());
        ViewUtils.setVisible(menuPcloud, (boolean)pcloudEnabled.getValue());
        // The app-link item stays visible until the activity reports the link as verified.
        ViewUtils.setVisible(appLinkMenu, !AppUtils.isAppLinkVerified(requireActivity()));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These getClass calls throw NullPointerException early when either argument is null.
        menu.getClass();
        inflater.getClass();
        // The subclass chooses which menu is inflated through getOptionsMenuId.
        inflater.inflate(getOptionsMenuId(), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        handleMenuAction(item.getItemId());
        // Returning false leaves the selection unconsumed, so other handlers still see it.
        return false;
    }

    @Override
    public final boolean onActionSelected(ActionItem item) {
        handleMenuAction(item.id);
        if(null != fabMenu) {
            // Collapses the floating menu after any choice, even one handleMenuAction ignores.
            fabMenu.collapse();
        }
        return false;
    }

    /**
     * Shared dispatcher for toolbar and floating menu ids; ids that match no branch do nothing
     * apart from the usage count.
     */
    public final void handleMenuAction(int viewId) {
        if(viewId == R.id.network_add) {
            // The add item does nothing by itself and returns before the usage count and the host
            // activity lookup.
            return;
        }

        FragmentActivity fragmentActivity = requireActivity();
        // The host activity must implement ConnectionListener, or this cast throws
        // ClassCastException.
        ConnectionListener listener = ((ConnectionListener) fragmentActivity);
        if(viewId == R.id.menu_app_link) {
            // The dialog appears only if the link is unverified, the activity is alive and the
            // settings screen exists; in every case the method returns without counting usage.
            if (!AppUtils.isAppLinkVerified(fragmentActivity) && UiUtils.isActivityAlive(fragmentActivity) && RomUtils.isAppLinkSettingsAvailable()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(fragmentActivity);
                {
                    AlertParams params = builder.params;
                    params.iconId = R.drawable.ic_url;
                }
                builder.setTitle(R.string.app_link_verify_title);
                builder.setMessage(R.string.app_link_verify_message);
                // The positive button opens the app's open-by-default settings (ClickHandler case
                // 16); the negative one simply closes.
                builder.setPositiveButton(R.string.open_settings, (dialog, which) -> UiUtils.openAppLinkSettings(fragmentActivity));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
            return;
        }

        // Counted for every id below, including ids that match no branch.
        BillingApplication.incrementUsage();
        
        if (viewId == R.id.cloud_gridve){
            // All cloud ids go through launchCloudConnection with type 0 and a key that starts
            // with cloud_.
            launchCloudConnection(0, "cloud_gdrive");
        } else if (viewId == R.id.cloud_dropbox){
            launchCloudConnection(0, "cloud_dropbox");
        } else if (viewId == R.id.cloud_onedrive){
            launchCloudConnection(0, "cloud_onedrive");
        } else if (viewId == R.id.cloud_box){
            launchCloudConnection(0, "cloud_box");
        } else if (viewId == R.id.cloud_icloud){
            launchCloudConnection(0, "cloud_icloud");
            AnalyticsManager.logEventNoParams("add_icloud");
        } else if (viewId == R.id.cloud_yandexdisk){
            launchCloudConnection(0, "cloud_yandexdisk");
        } else if (viewId == R.id.cloud_pcloud) {
            launchCloudConnection(0, "cloud_pcloud");
        } else
        if (viewId == R.id.network_mega){
            launchCloudConnection(0, "cloud_mega");
            AnalyticsManager.logEventNoParams("add_mega");
        } else if (viewId == R.id.network_ftp){
            // Network servers are added through the inherited host field; when it is null nothing
            // opens, but the event is still logged.
            if(null != host) {
                CreateConnectionFragment.showFor(host.getSupportFragmentManager(), "ftp");
                AnalyticsManager.logEventNoParams("connection_add");
            }
            AnalyticsManager.logEventNoParams("add_ftp");
        } else if (viewId == R.id.network_sftp){
            if(null != host) {
                CreateConnectionFragment.showFor(host.getSupportFragmentManager(), "sftp");
                AnalyticsManager.logEventNoParams("connection_add");
            }
            AnalyticsManager.logEventNoParams("add_sftp");
        } else if (viewId == R.id.network_smb){
            if(null != host) {
                CreateConnectionFragment.showFor(host.getSupportFragmentManager(), "smb");
                AnalyticsManager.logEventNoParams("connection_add");
            }
            AnalyticsManager.logEventNoParams("add_smb");
        } else if (viewId == R.id.network_device){
            if(null != host) {
                DeviceConnectionDialog.show(host.getSupportFragmentManager());
                AnalyticsManager.logEventNoParams("connection_add");
            }
            AnalyticsManager.logEventNoParams("add_device_connection");
        } else  if (viewId == R.id.network_webdav){
            if(null != host) {
                CreateConnectionFragment.showFor(host.getSupportFragmentManager(), "https");
                AnalyticsManager.logEventNoParams("connection_add");
            }
            AnalyticsManager.logEventNoParams("add_webdav");
        }
    }

    /**
     * Checks the key first and quietly returns if the activity is gone. Otherwise it runs
     * AddCloudAccountJob on the IO dispatcher within the activity's lifecycle scope, so the job is
     * tied to that activity.
     */
    public final void launchCloudConnection(int type, String key) {
        Objects.requireNonNull(key);
        if(!UiUtils.isActivityAlive(getActivity())) {
            return;
        }

        // The cast requires the host to be a DocumentsActivity.
        DocumentsActivity activity = (DocumentsActivity) requireActivity();
        AddCloudAccountJob job = new AddCloudAccountJob(key, activity, type);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> job.run(continuation));
    }

    @Override
    public final void onDestroy() {
        // Removes the ActionFragment tagged fragment so it does not outlive this screen; any
        // exception, from requireActivity or the cast, is swallowed so super.onDestroy always
        // runs.
        try {
            DocumentsActivity activity = (DocumentsActivity) requireActivity();
            if (UiUtils.isActivityAlive(activity)) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment actionFragment = fragmentManager.findFragmentByTag("ActionFragment");

                // The instanceof check also skips the removal when no fragment has that tag.
                if (actionFragment instanceof ActionFragment) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(actionFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        } catch (Exception ignore) {}
        super.onDestroy();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // With no activity attached, neither the adapter nor the loader is set up, and a later
        // reloadConnections would pass null callbacks.
        if (activity == null) return;

        final String emptyMessage = activity.getString(R.string.message_no_connections);
        connectionsAdapter = new ConnectionsAdapter(Objects.requireNonNull(requireActivity()), ((Number) viewType.getValue()).intValue());
        connectionsAdapter.setListener(this);
        if (null != connectionsAdapter) {
            // The category label follows isCloudMode: cloud connections in cloud mode, network
            // connections otherwise.
            connectionsAdapter.setCategory(isCloudMode() ? R.string.category_cloud_connections : R.string.category_network_connections);
        }

        // The empty message is resolved once here and handed to the callbacks.
        callbacks = new CachedResult(this, activity, emptyMessage, (byte) 5);
        setListAdapter(connectionsAdapter);
        // The list stays hidden until the loader callbacks deliver results.
        setListShown(false);

        LoaderManager.getInstance(this).restartLoader(loaderId, null, callbacks);
    }

    /**
     * Returns early if the activity is gone. Otherwise it looks up the root for the connection and
     * records getRootSource as parentRoot before opening it, so the activity knows which screen
     * the root was opened from.
     */
    public final void openRoot(ConnectionInfo connection) {
        if(!UiUtils.isActivityAlive(getActivity())) {
            return;
        }

        DocumentsActivity activity = (DocumentsActivity) requireActivity();
        RootInfo root = DocumentsApplication.rootsProvider().findRoot(NetworkDocumentsProvider.rootIdOf(connection), NetworkDocumentsProvider.AUTHORITY);
        activity.parentRoot = getRootSource();
        activity.openRoot(root);
    }


    /**
     * Starts the loader again with the same id and callbacks, then tells both the network and
     * cloud storage authorities that their roots changed.
     */
    public final void reloadConnections() {
        LoaderManager.getInstance(this).restartLoader(loaderId, null, callbacks);
        StorageRoot.notifyRootsChanged(getActivity(),
                "dev.seltadex.apps.anexplorer.free.networkstorage.documents",
                "dev.seltadex.apps.anexplorer.free.cloudstorage.documents");
    }

    /**
     * A row's menu choice (plain form of the item-menu handler's connection case): edit opens the
     * cloud flow, the device dialog or the connection form for the row's connection; delete asks
     * first and then removes it. The default server connection can be neither edited nor deleted.
     */
    public final boolean onItemMenuSelected(int position, int itemId) {
        if (!UiUtils.isActivityAlive(getActivity()) || connectionsAdapter == null) {
            return false;
        }
        Cursor cursor = connectionsAdapter.getItem(position);
        if (cursor == null) {
            return false;
        }
        // The id is read before the menu item is checked because both edit and delete pass it on.
        int connectionId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        ConnectionInfo b = ConnectionRepository.fromCursor(cursor);
        if (itemId == R.id.menu_edit) {
            if (b.type.startsWith("cloud")) {
                launchCloudConnection(b.id, b.type);
            } else if ("server".equals(b.type)) {
                UiUtils.showMessage(getActivity(), R.string.error_cannot_edit);
            } else if (host != null && UiUtils.isActivityAlive(host)) {
                Bundle arguments = new Bundle();
                arguments.putInt("connection_id", connectionId);
                if ("device".equals(b.type)) {
                    DeviceConnectionDialog dialog = new DeviceConnectionDialog();
                    dialog.setArguments(arguments);
                    dialog.show(host.getSupportFragmentManager(), "DeviceConnectionFragment");
                } else {
                    CreateConnectionFragment fragment = new CreateConnectionFragment();
                    fragment.setArguments(arguments);
                    fragment.show(host.getSupportFragmentManager(), "CreateConnectionFragment");
                }
                AnalyticsManager.logEventNoParams("connection_edit");
            }
        } else if (itemId == R.id.menu_delete) {
            if ("server".equals(b.type)) {
                UiUtils.showMessage(getActivity(), R.string.message_default_server_delete);
            } else {
                AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity());
                builder.setMessage(R.string.message_delete_connections);
                builder.cancelable = false;
                builder.params.iconId = R.drawable.ic_menu_delete;
                builder.setPositiveButton(R.string.menu_delete, (dialog, which) -> {
                    if (ConnectionRepository.delete(requireActivity(), connectionId)) {
                        reloadConnections();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                AnalyticsManager.logEventNoParams("connection_delete");
            }
        } else {
            return false;
        }
        return true;
    }

    public abstract int getFabMenuId();
    public abstract int getOptionsMenuId();
}
