package unnamed;

/**
 * One pro feature in the purchase screen's list: icon, title and description resources.
 */
public final class FeatureItem {
    public final int icon;
    public final int title;
    public final int description;

    public FeatureItem(int icon, int title, int description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }
}
