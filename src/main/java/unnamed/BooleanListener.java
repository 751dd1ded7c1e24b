/*
 * Callback that receives a single active or inactive flag.
 */
package unnamed;

public interface BooleanListener {
    void setActive(boolean active);
}
