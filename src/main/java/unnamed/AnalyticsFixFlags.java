/*
 * Holds one configuration flag, created through the shared factory, that defaults to false.
 */
package unnamed;

public final class AnalyticsFixFlags {
    public static final ConfigFlag updateWithAnalyticsFix = ConfigDefaults.factory.createFlag("measurement.collection.service.update_with_analytics_fix", false);
}
