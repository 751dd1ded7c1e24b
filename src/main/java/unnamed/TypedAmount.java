/*
 * Pairs an integer amount with a string type for implementers to expose.
 */
package unnamed;

public interface TypedAmount {
    int getAmount();
    String getType();
}
