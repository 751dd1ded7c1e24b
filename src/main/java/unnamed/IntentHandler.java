/*
 * What IntentCallback notifies for its kinds 0 and 1 when an intent arrives.
 */
package unnamed;

public interface IntentHandler {
    void handle();
}
