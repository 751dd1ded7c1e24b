package unnamed;

import android.util.ArrayMap;

/**
 * Prices by product id, for the purchase screen to show when the store's product details have not
 * loaded. It starts empty; a card without a price stays hidden.
 */
public final class PricingRepository {

    public static final PricingRepository helper = new PricingRepository();

    public final ArrayMap<String, ProductPriceInfo> priceMap = new ArrayMap<>();

    public PricingRepository getHelper() {
        return this;
    }
}
