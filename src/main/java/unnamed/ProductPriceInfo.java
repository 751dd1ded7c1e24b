package unnamed;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * The price the store gives for one product: the formatted price, and the amount in micros with
 * its currency, from which a higher "was" price is derived for the discount line.
 */
public final class ProductPriceInfo {

    public final String formattedPrice;
    public final long priceAmountMicros;
    public final String currencyCode;

    public ProductPriceInfo(String formattedPrice, long priceAmountMicros, String currencyCode) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getPrice() {
        return formattedPrice;
    }

    /**
     * The price multiplied by the discount factor (for example 2 shows twice the price), formatted
     * in the product's currency. An unknown currency leaves the line empty.
     */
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
