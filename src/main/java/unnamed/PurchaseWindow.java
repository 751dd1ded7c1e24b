package unnamed;

import java.util.Date;

/**
 * The time window in which a verified purchase must also carry an order id of the expected form.
 * It spans all dates, so every dated purchase is checked.
 */
public final class PurchaseWindow {

    public static final Date minDate = new Date(0L);
    public static final Date maxDate = new Date(Long.MAX_VALUE);

    private PurchaseWindow() {
    }
}
