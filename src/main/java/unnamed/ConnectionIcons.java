/*
 * Icon of a connection by its type (client, server, device) and scheme.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.free.R;

public final class ConnectionIcons {

    /**
     * Devices and servers get the device-connect icon whatever their scheme; any other type is
     * matched by scheme prefix, a null scheme counting as empty and so falling to the generic
     * network icon. "https" starts with "http", so it also gets the WebDAV icon.
     */
    public static int iconFor(String type, String scheme) {
        if ("device".equals(type) || "server".equals(type)) {
            return R.drawable.ic_root_device_connect;
        }
        String s = scheme == null ? "" : scheme;
        if (s.startsWith("sftp")) {
            return R.drawable.ic_connection_sftp;
        } else if (s.startsWith("ftp")) {
            return R.drawable.ic_connection_ftp;
        } else if (s.startsWith("smb")) {
            return R.drawable.ic_connection_smb;
        } else if (s.startsWith("http")) {
            return R.drawable.ic_connection_webdav;
        }
        return R.drawable.ic_connection_network;
    }
}
