/*
 * A mutable if6 holder for an ad2 array, null until slots is assigned.
 */
package unnamed;

public final class SlotArrayHolder implements if6 {
    public ad2[] slots;
}
