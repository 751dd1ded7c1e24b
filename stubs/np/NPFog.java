/*
 * Stand-in for the obfuscator's resource-id helper that the first commit calls as np.NPFog.d(int).
 * It hands its argument back unchanged: the hidden ids stay hidden, nothing is decoded.
 */
package np;

public final class NPFog {
    private NPFog() {
    }

    public static int d(int id) {
        return id;
    }
}
