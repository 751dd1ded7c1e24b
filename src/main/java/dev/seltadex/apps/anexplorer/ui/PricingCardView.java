/*
 * Builds its content in code: a vertical column holding the struck-through discount price, the
 * payment price and the extra line, placed inside a checkable card. The setters only change text
 * or the discount line's visibility, so the discount line takes space even when empty until it is
 * hidden.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * A checkable card with one price: the price, an optional crossed-out "was" price, and a line
 * saying what the price covers (per year, once).
 */
public class PricingCardView extends MaterialCardView {

    private final TextView paymentPrice;
    private final TextView discountPrice;
    private final TextView paymentPriceExtra;

    public PricingCardView(Context context) {
        this(context, null);
    }

    public PricingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        discountPrice = new TextView(context);
        // STRIKE_THRU_TEXT_FLAG is OR-ed into the existing paint flags so the others are kept.
        discountPrice.setPaintFlags(discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        paymentPrice = new TextView(context);
        paymentPriceExtra = new TextView(context);
        content.addView(discountPrice);
        content.addView(paymentPrice);
        content.addView(paymentPriceExtra);
        // The card holds just this one column, and the order of the addView calls above sets the
        // top-to-bottom order of the lines.
        addView(content);
    }

    public void setPaymentPrice(String price) {
        paymentPrice.setText(price);
    }

    public void setDiscountPrice(String price) {
        discountPrice.setText(price);
    }

    public void setDiscountPriceVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden discount line takes no room and the price moves
        // up.
        discountPrice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaymentPriceExtra(String extra) {
        paymentPriceExtra.setText(extra);
    }
}
