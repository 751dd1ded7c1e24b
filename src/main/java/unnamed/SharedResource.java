/*
 * Marker interface adding no members to BaseResource.
 */
package unnamed;

public interface SharedResource extends BaseResource {
}
