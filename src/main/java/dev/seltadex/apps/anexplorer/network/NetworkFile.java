package dev.seltadex.apps.anexplorer.network;

/** A file on a server reached through a NetworkClient, known by its path. */
public abstract class NetworkFile {
    public final String path;

    protected NetworkFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
