/*
 * PathBase subclass whose key name is always "path", with its data held in a PathData field.
 */
package unnamed;

public final class PathTarget extends PathBase {
    public PathData data;

    @Override // unnamed.PathBase
    public final String getKeyName() {
        return "path";
    }
}
