/*
 * Interface extending BaseContract without declaring any members of its own.
 */
package unnamed;

public interface DerivedContract extends BaseContract {
}
