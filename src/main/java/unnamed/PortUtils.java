/*
 * Port numbers of the connection forms.
 */
package unnamed;

public final class PortUtils {

    public static boolean isValidPort(int port) {
        return 1 <= port && port < 65536;
    }

    /** A typed run of digits as a port; 0, which isValidPort refuses, when it does not fit an int. */
    public static int parsePort(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The usual port of a scheme (sftp 22, ftp 21, smb 445); 0 for the others, http included. */
    public static int defaultPort(String scheme) {
        if (scheme == null) {
            return 0;
        }
        if (scheme.startsWith("sftp")) {
            return 22;
        } else if (scheme.startsWith("ftp")) {
            return 21;
        } else if (scheme.startsWith("smb")) {
            return 445;
        }
        return 0;
    }
}
