/*
 * Runs the HTTP file server as a foreground service. onStartCommand picks the ConnectionInfo to
 * serve, either the connection named by the RootInfo from settingsHolder or the default "server"
 * connection from the cache or the provider, stores it in serverConfig and calls requestStart.
 * start, a ServerServiceBase override, takes the wake lock, builds the server from serverConfig
 * and, on success, keeps it and broadcasts WEBSERVER_STARTED. onDestroy tears everything down:
 * stopped broadcast, server stop, remote filesystem disconnect, wake lock release and notification
 * cancel. The volatile running flag gates both start and the background-start check.
 */
package dev.seltadex.apps.anexplorer.server;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;

import unnamed.AppUtils;
import unnamed.BroadcastRegistrar;
import unnamed.ComponentFactory;
import unnamed.ConnectionCache;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.HostConfig;
import unnamed.NotificationHelper;
import unnamed.PartialWakeLock;
import unnamed.RemoteFileSystem;
import unnamed.ResourceUtils;
import unnamed.RootInfo;
import unnamed.ServerServiceBase;
import unnamed.ServiceStateAccessor;
import unnamed.SettingsHolder;
import unnamed.ThumbnailConstants;
import unnamed.ThumbnailLoader;

public final class WebServerService extends ServerServiceBase {

    /**
     * Holds the live server; it is set only after a successful start and cleared under the monitor
     * in onDestroy.
     */
    public ThumbnailConstants server;
    /**
     * getValue yields the NotificationHelper used to enter the foreground and to cancel the
     * notification on destroy.
     */
    public final HostConfig notificationHelper;
    /**
     * getValue yields the PartialWakeLock that start acquires and onDestroy releases.
     */
    public final HostConfig statusManager;
    /**
     * The connection chosen by onStartCommand; it may be null when no saved server connection
     * exists.
     */
    public ConnectionInfo serverConfig;
    /**
     * getValue yields a RootInfo, or null; its id selects a specific saved connection in
     * onStartCommand.
     */
    public final HostConfig settingsHolder;
    /**
     * Volatile so that the value written by start and onDestroy is seen by every caller without
     * locking.
     */
    public volatile boolean running;

    /**
     * Listens for the proxy VPN started and stopped actions from onCreate until onDestroy.
     */
    public final BroadcastRegistrar broadcastRegistrar;

    public WebServerService() {
        HostConfig hostConfig = new HostConfig(new ComponentFactory(this, (byte) 0));
        this.notificationHelper = hostConfig;
        this.statusManager = new HostConfig(new ComponentFactory(this, (byte) 1));
        this.settingsHolder = new HostConfig(new SettingsHolder((byte) 4));

        this.broadcastRegistrar = new BroadcastRegistrar(this, new String[]{"dev.seltadex.apps.anexplorer.free.action.PROXY_VPN_STARTED", "dev.seltadex.apps.anexplorer.free.action.PROXY_VPN_STOPPED"}, (byte) 2);
    }

    @Override
    public final void onListeningChanged(boolean listening) {
        if (!this.running) {
            ((PartialWakeLock) this.statusManager.getValue()).acquire();
            ThumbnailConstants server = null;
            try {
                ConnectionInfo connectionInfo = this.serverConfig;
                if (connectionInfo != null) {
                    Context appContext = getApplicationContext();
                    server = ThumbnailLoader.createServer(appContext, connectionInfo);
                } else {
                    stopSelf();
                }
            } catch (Exception e) {
                // A failure while building the server stops the service instead of propagating.
                Log.e("WebServerService", "Error creating HTTP server", e);
                stopSelf();
            }
            
            if (server != null) {
                // running records whether server.start succeeded; only then is the instance kept
                // and the started broadcast sent.
                this.running = server.start();
                if (this.running) {
                    this.server = server;
                    Intent intent = new Intent("dev.seltadex.apps.anexplorer.free.action.WEBSERVER_STARTED");
                    // setPackage limits the broadcast to this app's own package.
                    intent.setPackage("dev.seltadex.apps.anexplorer.free");
                    sendBroadcast(intent);
                    ResourceUtils.updateNotification(this);
                } else {
                    Log.e("WebServerService", "Failed to start web server");
                    stopSelf();
                }
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not offered; the base class still sees the intent, but clients get a null
        // binder.
        super.onBind(intent);
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Registering here pairs with the unregister at the start of onDestroy.
        this.broadcastRegistrar.register(this);
    }

    @Override
    public final void onDestroy() {
        Log.d("WebServerService", "onDestroy");
        this.broadcastRegistrar.unregister(this);
        // running is cleared first, so any onStartCommand after this point treats the service as
        // stopped.
        this.running = false;

        // The stopped broadcast and the stop-and-clear of the server field happen together under
        // this service's monitor.
        synchronized (this) {
            Intent intent = new Intent("dev.seltadex.apps.anexplorer.free.action.WEBSERVER_STOPPED");
            intent.setPackage("dev.seltadex.apps.anexplorer.free");
            sendBroadcast(intent);
            
            ThumbnailConstants serverInstance = this.server;
            if (serverInstance != null) {
                serverInstance.stop();
            }
            this.server = null;
        }
        ResourceUtils.updateNotification(this);


        ConnectionInfo connectionInfo = this.serverConfig;
        if (connectionInfo != null) {
            // Disconnect and release errors are swallowed so teardown always reaches the wake-lock
            // release and notification cancel below.
            try {
                RemoteFileSystem remoteFileSystem = connectionInfo.remoteFs;
                if (remoteFileSystem != null) {
                    remoteFileSystem.disconnect();

                    RemoteFileSystem remoteFileSystem2 = connectionInfo.remoteFs;
                    if (remoteFileSystem2 != null) {
                        remoteFileSystem2.release();
                    }
                }
            } catch (Exception exception) {
            }

            this.serverConfig = null;
        }

        ((PartialWakeLock) this.statusManager.getValue()).release();
        ((NotificationHelper) this.notificationHelper.getValue()).cancel();
        ServiceStateAccessor.unregister(this);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("WebServerService", "onStartCommand: " + intent);

        // A service that is not already running refuses the start when
        // DocumentsUtils.canStartService returns false, since it would have to enter the
        // foreground; a running server skips this check.
        if (!this.running && !ServerServiceBase.canStartService(this)) {
            Log.w("WebServerService", "Ignoring background foreground-service start");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        
        // The foreground notification is shown only for the first start, before any connection
        // lookup.
        if (!this.running) {
            ((NotificationHelper) this.notificationHelper.getValue()).showForeground(this);
        }

        String action = (intent != null) ? intent.getAction() : null;
        // Any other action, or a null intent, takes the else branch and stops the service.
        if (action != null && action.equals("dev.seltadex.apps.anexplorer.free.action.START_WEBSERVER")) {
            RootInfo rootInfo = (RootInfo) this.settingsHolder.getValue();
            // With no RootInfo the default connection is used: first the cache under "default",
            // then a provider query for rows with type = "server", of which only the first row is
            // read.
            if (rootInfo == null) {
                Context appContext = getApplicationContext();
                ConnectionCache cache = ConnectionRepository.cache;
                ConnectionInfo connectionInfo = (ConnectionInfo) cache.get("default");
                if (connectionInfo == null) {
                    String[] selectionArgs = {"server"};
                    
                    ConnectionInfo entry = null;
                    Cursor cursor = null;
                    try {
                        ContentResolver resolver = appContext.getContentResolver();
                        String selection = "type = ?";
                        cursor = resolver.query(ExplorerProvider.getContentUri(), null, selection, selectionArgs, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            entry = ConnectionRepository.fromCursor(cursor);
                        }
                    } catch (Exception e) {
                        // A failed query is logged and reported, and the connection stays null.
                        Log.w("NetworkRepository", "Database query failed: " + e.getMessage());
                        AppUtils.reportError(e, false);
                    } finally {
                        AppUtils.closeQuietly(cursor);
                    }
                    
                    if (entry != null) {
                        // Only a found entry is cached, so a miss runs the query again on the next
                        // start.
                        cache.put("default", entry);
                    }
                    connectionInfo = entry;
                }

                // serverConfig may be null here, in which case start builds no server.
                this.serverConfig = connectionInfo;
                startListening();
            } else {
                Context appContext = getApplicationContext();
                String keyId = rootInfo.rootId;
                // A missing saved connection for this id falls back to the same default lookup as
                // above.
                ConnectionInfo connectionInfo = ConnectionRepository.getConnection(appContext, keyId);
                
                if (connectionInfo != null) {
                    this.serverConfig = connectionInfo;
                    startListening();
                } else {
                    Context appContext2 = getApplicationContext();
                    ConnectionCache cacheDefault = ConnectionRepository.cache;
                    ConnectionInfo defaultConnection = (ConnectionInfo) cacheDefault.get("default");
                    
                    if (defaultConnection == null) {
                        String[] selectionArgs = {"server"};
                        ConnectionInfo entryDefault = null;
                        Cursor cursorDefault = null;
                        try {
                            ContentResolver resolver = appContext2.getContentResolver();
                            cursorDefault = resolver.query(ExplorerProvider.getContentUri(), null, "type = ?", selectionArgs, null);
                            if (cursorDefault != null && cursorDefault.moveToFirst()) {
                                entryDefault = ConnectionRepository.fromCursor(cursorDefault);
                            }
                        } catch (Exception exception) {
                            Log.w("NetworkRepository", "Database query failed: " + exception.getMessage());
                            AppUtils.reportError(exception, false);
                        } finally {
                            AppUtils.closeQuietly(cursorDefault);
                        }

                        if (entryDefault != null) {
                            cacheDefault.put("default", entryDefault);
                        }

                        defaultConnection = entryDefault;
                    }

                    this.serverConfig = defaultConnection;
                    startListening();
                    // START_REDELIVER_INTENT asks the system to redeliver this intent if the
                    // process is killed, so the server can be started again.
                    return Service.START_REDELIVER_INTENT;
                }
            }
            
            return Service.START_REDELIVER_INTENT;
        } else {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
    }
}
