/*
 * One saved network connection (FTP, SFTP, SMB, WebDAV, Device Connect): where it points and how
 * to log in. remoteFs holds the client opened for it.
 */
package unnamed;

public final class ConnectionInfo {
    public int id;
    public String name;
    /** Connection type, e.g. "ftp", "sftp", "smb", "webdav", "device". */
    public String type;
    /** URL scheme, e.g. "http", "https", "ftp". */
    public String scheme;
    public String host;
    public int port;
    public String username;
    public String password;
    public String path;
    public String domain;
    public boolean anonymous;
    public RemoteFileSystem remoteFs;

    /**
     * A null text becomes empty; defaults (the last argument, a bit per parameter) leaves every
     * field at its default.
     */
    public ConnectionInfo(int id, String name, String type, String scheme, int port, String host, String username, String password, String path, int defaults) {
        this.id = id;
        this.name = name != null ? name : "";
        this.type = type != null ? type : "";
        this.scheme = scheme != null ? scheme : "";
        this.port = port;
        this.host = host != null ? host : "";
        this.username = username != null ? username : "";
        this.password = password != null ? password : "";
        this.path = path != null ? path : "";
        this.domain = "";
    }

    /** scheme://host[:port], the port left out when 0. */
    public String getUrl() {
        return scheme + "://" + host + (port > 0 ? ":" + port : "");
    }

    /** getUrl with the connection's path, e.g. "http://host:8080/dav" for path "/dav/". */
    public String getBaseUrl() {
        String root = kotlin.text.StringsKt.trim(path, '/');
        return root.isEmpty() ? getUrl() : getUrl() + "/" + root;
    }
}
