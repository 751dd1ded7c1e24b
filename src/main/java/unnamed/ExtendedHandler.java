/*
 * Marker interface that extends ValueMarker and adds no members.
 */
package unnamed;

public interface ExtendedHandler extends ValueMarker {}
