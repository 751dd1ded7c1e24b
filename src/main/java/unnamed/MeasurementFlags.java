/*
 * Declares two measurement feature flags from the MEASUREMENT builder, defaulting to true and
 * false, created once when the class initializes.
 */
package unnamed;

public final class MeasurementFlags {
    public static final Flag fixAppUpdateLogging;
    public static final Flag fixServiceRequestOrdering;

    static {
        FlagBuilder flagBuilder = FlagBuilders.MEASUREMENT;
        fixAppUpdateLogging = flagBuilder.createFlag("measurement.set_default_event_parameters.fix_app_update_logging", true);
        fixServiceRequestOrdering = flagBuilder.createFlag("measurement.set_default_event_parameters.fix_service_request_ordering", false);
    }
}
