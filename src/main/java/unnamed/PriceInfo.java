package unnamed;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * A product's price as the pricing repository keeps it when the store's product details are not
 * at hand: the formatted price, and the amount in micros with its currency for the discount line.
 */
public final class PriceInfo {

    public final String price;
    public final long priceAmountMicros;
    public final String currencyCode;

    public PriceInfo(String price, long priceAmountMicros, String currencyCode) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getPrice() {
        return price;
    }

    /** The price times the discount factor, in the same currency; empty when it can't be had. */
    public String getDiscountPrice(int discount) {
        if (discount <= 1) {
            return "";
        }
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(priceAmountMicros * (double) discount / 1000000d);
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}
