/*
 * Maps each grid position to a column span from the item type the adapter reports and the widths
 * in GridSettings. Wide types take the whole row; others divide spanCount by how many fixed-width
 * cells fit in availableWidth, floored at a minimum span.
 */
package unnamed;

public final class ItemSpanCalculator extends SpanLookup {
    public final GridSettings config;

    public ItemSpanCalculator(GridSettings settingsManager) {
        super((byte) 1);
        this.config = settingsManager;
    }

    @Override
    public final int getSpanSize(int column) {
        Integer it;
        GridSettings settings = config;
        Object source = settings.adapter;
        // No adapter or an out-of-range position always gets one column.
        if (source == null || column < 0 || column >= ((ItemTypeSource) settings.adapter).getCount()) {
            return 1;
        }
        Object currentSource = settings.adapter;
        if (currentSource != null) {
            it = ((ItemTypeSource) currentSource).getType(column);
        } else {
            it = null;
        }
        if (it != null && it.intValue() == 1) {
            boolean fullWidth = settings.fullWidth;
            int spanCount = settings.spanCount;
            if (fullWidth) {
                return spanCount;
            }
            int minSpan = settings.minSpan;
            try {
                // Example: spanCount 12, availableWidth 1000 and itemWidth 240 give 1000/240 = 4
                // cells and 12/4 = 3, raised to minSpan if that is larger. If availableWidth is
                // below itemWidth the inner division is 0 and the ArithmeticException falls back
                // to minSpan.
                return Math.max(minSpan, spanCount / (settings.availableWidth / settings.itemWidth));
            } catch (Exception e) {
                return minSpan;
            }
        } else if (it != null && it.intValue() == 2) {
            // Compact mode shrinks type 2 to a single column.
            if (settings.compact) {
                return 1;
            }
            int spanCount = settings.spanCount;
            int minSpan = settings.minSpan;
            try {
                return Math.max(minSpan, spanCount / (settings.availableWidth / settings.itemWidth));
            } catch (Exception e) {
                return minSpan;
            }
        } else {
            if (it != null && it.intValue() == 0 || it != null && it.intValue() == 5) {
                return settings.spanCount;
            }
            if (it != null && it.intValue() == 4) {
                int spanCount = settings.spanCount;
                int minSpan = settings.minSpan;
                try {
                    return Math.max(minSpan, spanCount / (settings.availableWidth / settings.groupWidth));
                } catch (Exception e) {
                    return minSpan;
                }
            } else if (it != null && it.intValue() == 3 && !settings.compact) {
                int spanCount = settings.spanCount;
                int minWideSpan = settings.minWideSpan;
                try {
                    return Math.max(minWideSpan, spanCount / (settings.availableWidth / settings.tileWidth));
                } catch (Exception e) {
                    return minWideSpan;
                }
            }
        }
        return 1;
    }
}
