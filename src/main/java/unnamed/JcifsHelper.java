/*
 * jcifs-ng access for a saved SMB connection: its credentials and smb:// URLs.
 */
package unnamed;

import jcifs.CIFSContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;

public final class JcifsHelper {

    /** Guest credentials for an anonymous connection, else its domain, user name and password. */
    public static CIFSContext createCredentials(ConnectionInfo settings) {
        CIFSContext base = SingletonContext.getInstance();
        if (settings.anonymous) {
            return base.withGuestCrendentials();
        }
        return base.withCredentials(new NtlmPasswordAuthenticator(settings.domain, settings.username, settings.password));
    }

    /** smb://host[:port]/path/ (the port left out when 0 or 445), always ending with a slash. */
    public static String buildShareUrl(ConnectionInfo settings, String path) {
        String trimmed = kotlin.text.StringsKt.trim(path != null ? path : "", '/');
        String port = settings.port > 0 && settings.port != 445 ? ":" + settings.port : "";
        return "smb://" + settings.host + port + "/" + (trimmed.isEmpty() ? "" : trimmed + "/");
    }
}
