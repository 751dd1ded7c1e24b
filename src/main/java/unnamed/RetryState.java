/*
 * Stateless retry event. Any two instances of exactly this class are equal, subclasses excluded,
 * and all share the hash of the class name.
 */
package unnamed;

public final class RetryState extends StateEvent {

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return RetryState.class.getName().hashCode();
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
