/*
 * Access to the web server's RootsRegistry.
 */
package unnamed;

public final class RootsRegistryHolder {

    public static RootsRegistry getInstance() {
        return RootsRegistry.get();
    }
}
