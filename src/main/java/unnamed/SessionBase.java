/*
 * Base for types that expose a Session through getSession.
 */
package unnamed;

public abstract class SessionBase extends ResourceUtils {
    public abstract Session getSession();
}
