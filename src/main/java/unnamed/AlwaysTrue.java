/*
 * EnabledCheck whose isEnabled answers true on every call.
 */
package unnamed;

// Always-true check
public final class AlwaysTrue implements EnabledCheck {
    @Override
    public final boolean isEnabled() {
        return true;
    }
}
