/*
 * Final BaseProvider with no members of its own; all behaviour is inherited.
 */
package unnamed;

public final class DefaultProvider extends BaseProvider {
}
