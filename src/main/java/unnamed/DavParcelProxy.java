/*
 * A WebDAV file behind a proxy file descriptor: reads are ranged GETs, writes are collected and
 * stored with one PUT when the descriptor is closed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Keeps the ResourceEntry read when the descriptor was opened, so getLength reports that size even
 * after later writes to the server.
 */
public final class DavParcelProxy extends ParcelProxy {
    public final String url;
    public final ResourceEntry entry;
    public final DavConnection connection;

    public DavParcelProxy(String url, ResourceEntry entry, DavConnection connection, int mode) {
        super(mode, "WebDavNetworkClient");
        this.url = url;
        this.entry = entry;
        this.connection = connection;
    }

    @Override
    public final long getLength() {
        Long length = this.entry.props.contentLength;
        // -1 stands for an unknown length when the entry's props carry no content length.
        return length != null ? length : -1L;
    }

    @Override
    public final InputStream createInputStreamAt(long offset) {
        try {
            // An offset of 0 or below sends no Range header and reads the whole file. An offset of
            // 100 sends "bytes=100-", asking for byte 100 through the end.
            return offset > 0
                    ? this.connection.get(this.url, Collections.singletonMap("Range", "bytes=" + offset + "-"))
                    : this.connection.get(this.url, Collections.emptyMap());
        } catch (IOException e) {
            LogUtils.logError("Error opening stream: ", e.getMessage(), "WebDavNetworkClient", e);
            // Logs the failure and returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
    }

    @Override
    public final OutputStream createOutputStream() {
        final int slash = this.url.lastIndexOf('/');
        // Splits at the last '/': "/dav/a%20b.txt" gives folder "/dav/" and the decoded name "a
        // b.txt". Without a slash the folder is "" and the name is the whole url.
        final String folderUrl = this.url.substring(0, slash + 1);
        final String name = android.net.Uri.decode(this.url.substring(slash + 1));
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                // The whole file stays in memory until close. toByteArray still returns the buffer
                // after super.close, so the PUT sends every byte written.
                super.close();
                connection.put(folderUrl, name, new ByteArrayInputStream(toByteArray()), null);
            }
        };
    }
}
