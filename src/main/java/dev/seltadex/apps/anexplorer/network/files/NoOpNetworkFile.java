package dev.seltadex.apps.anexplorer.network.files;

import dev.seltadex.apps.anexplorer.network.NetworkFile;

/** A file handle of NoOpNetworkClient: a path and nothing behind it. */
public final class NoOpNetworkFile extends NetworkFile {

    public NoOpNetworkFile(String path) {
        super(path);
    }
}
