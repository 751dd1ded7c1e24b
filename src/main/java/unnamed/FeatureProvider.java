/*
 * Interface that adds no members to hk4.
 */
package unnamed;

public interface FeatureProvider extends hk4
{
}
