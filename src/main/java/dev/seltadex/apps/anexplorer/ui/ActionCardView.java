/*
 * Builds a card from an inflated layout with an icon, a title, an optional summary, three buttons
 * and an optional MaterialSwitch, taking its initial resources from styled attributes. The
 * constructor inflates the layout into this frame, caches each child (all but the switch are
 * required), binds handler objects to the buttons and switch, and applies dialog mode last.
 * Setters then update both the stored resource field and the matching child. The click and checked
 * listeners are only kept in fields.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.materialswitch.MaterialSwitch;

import dev.seltadex.apps.anexplorer.free.R;

import np.NPFog;

import unnamed.ActionCardCheckedHandler;
import unnamed.UiUtils;
import unnamed.StyleableAttrs;
import unnamed.ActionCardClickHandler;

public class ActionCardView extends FrameLayout {
    /**
     * Placeholder resources. While summaryResId stays at dummy_string, the summary keeps the
     * visibility it has in the layout.
     */
    public int         iconResId           = R.drawable.dummy_icon;
    public int         titleResId          = R.string.dummy_string;
    public int         summaryResId        = R.string.dummy_string;
    public int         button1TextResId    = R.string.dummy_string;

    /**
     * Thumb icons for the checked and unchecked states; 0 means no icon.
     */
    public int         checkedIconResId;
    public int         uncheckedIconResId;

    public boolean     dialogMode          = false;

    public OnClickListener onClickListener;
    public OnClickListener neutralClickListener;
    public OnClickListener cancelClickListener;

    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView summaryView;
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final MaterialSwitch actionSwitch;
    public final com.google.android.material.card.MaterialCardView cardView;
    public final LinearLayout layout;

    public ActionCardView(Context context) {
        this(context, null, 6);
    }

    public ActionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    /**
     * The third argument is a flag mask, not a style. When bit 2 is set, the attributes are
     * dropped before super and before reading. The one-argument constructor passes 6 (bit set), so
     * XML is ignored; the two-argument one passes 4 (bit clear), so XML is read.
     */
    public ActionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, (defStyle & 2) != 0 ? null : attrs, 0);
        if ((defStyle & 2) != 0) {
            attrs = null;
        }
        if (attrs != null) {
            // Missing or unreadable attributes keep the field defaults; for example, with no
            // summary attribute summaryResId stays dummy_string.
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ACTION_CARD_VIEW, 0, 0);
                iconResId = typedArray.getResourceId(3,R.drawable.dummy_icon);
                titleResId = typedArray.getResourceId(1,R.string.dummy_string);
                summaryResId = typedArray.getResourceId(6,R.string.dummy_string);
                button1TextResId = typedArray.getResourceId(0,R.string.dummy_string);
                dialogMode = (typedArray.getBoolean(2,false));
                typedArray.recycle();
            } catch (Exception e) {
                // styled attributes are optional; defaults stay in place
            }
        }

        // The layout is attached to this frame. Each required lookup below uses getClass() as a
        // null check and throws NullPointerException if the layout lacks that view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_card_action,
                this,
                true);

        Button button1 = view.findViewById(android.R.id.button1);
        button1.getClass();
        this.button1 = button1;
        this.button1.setText(button1TextResId);
        this.button1.setOnClickListener(new ActionCardClickHandler(this, (byte) 0));

        Button button2 = view.findViewById(android.R.id.button2);
        button2.getClass();
        this.button2 = button2;
        this.button2.setOnClickListener(new ActionCardClickHandler(this, (byte) 1));

        Button button3 = view.findViewById(android.R.id.button3);
        button3.getClass();
        this.button3 = button3;
        this.button3.setOnClickListener(new ActionCardClickHandler(this, (byte) 2));

        ImageView imageView = view.findViewById(android.R.id.icon);
        imageView.getClass();
        this.iconView = imageView;
        this.iconView.setImageResource(iconResId);

        TextView textView = view.findViewById(android.R.id.title);
        textView.getClass();
        this.titleView = textView;
        this.titleView.setText(titleResId);

        TextView textView2 = view.findViewById(android.R.id.summary);
        textView2.getClass();
        this.summaryView = textView2;
        this.summaryView.setText(summaryResId);
        // The summary is made visible only for a real resource; with the placeholder it keeps the
        // layout's own visibility.
        if (summaryResId != R.string.dummy_string){
            summaryView.setVisibility(VISIBLE);
        }

        MaterialSwitch materialSwitch = view.findViewById(NPFog.d(2146719878));
        this.actionSwitch = materialSwitch;

        // The switch is optional, so every switch method below checks it for null.
        if (actionSwitch != null){
            actionSwitch.setOnCheckedChangeListener(new ActionCardCheckedHandler(this, (byte) 0));
        }

        com.google.android.material.card.MaterialCardView cardView = view.findViewById(NPFog.d(2146719782));
        cardView.getClass();
        this.cardView = cardView;

        LinearLayout layout = view.findViewById(NPFog.d(2146720492));
        layout.getClass();
        this.layout = layout;

        // Dialog mode is applied last because it needs cardView and layout, which are assigned
        // only above.
        setDialog(dialogMode);
    }

    /**
     * Picks the icon for the current checked state and clears the thumb when that icon is 0. For
     * example, a checked switch with checkedIconResId 0 ends up with no thumb icon.
     */
    public final void refreshSwitchIcon(){
        MaterialSwitch actionSwitch = this.actionSwitch;
        if (actionSwitch == null) return;

        int selectedIconRes = actionSwitch.isChecked() ? this.checkedIconResId : uncheckedIconResId;

        if (selectedIconRes != 0) {
            actionSwitch.setThumbIconResource(selectedIconRes);
        } else {
            actionSwitch.setThumbIconDrawable(null);
        }
    }
    final public void setButtonText(int i) {
        button1TextResId = i;
        button1.setText(button1TextResId);
    }
    /**
     * Also reveals the third button; the listener itself is only stored.
     */
    final public void setCancelOnClickListener(OnClickListener listener) {
        this.button3.setVisibility(VISIBLE);
        this.cancelClickListener = listener;
    }
    final public void setCancelVisibility(boolean visibilityState) {
        this.button3.setVisibility(visibilityState ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-zero icon is applied at once, then refreshSwitchIcon applies the icon for the actual
     * state. On an unchecked switch, the unchecked icon, or none, wins.
     */
    final public void setCheckedIcon(int iconRes) {
        this.checkedIconResId = iconRes;
        if (iconRes != 0) {
            MaterialSwitch actionSwitch = this.actionSwitch;
            if (actionSwitch != null){
                actionSwitch.setThumbIconResource(iconRes);
            }
        }
        refreshSwitchIcon();
    }

    /**
     * Only true has an effect: the card background becomes transparent and the layout padding is
     * removed. Passing false later does not restore either.
     */
    public final void setDialog(boolean isDialog) {
        this.dialogMode = isDialog;
        if (dialogMode) {
            this.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            this.layout.setPadding(0, 0, 0, 0);
        }
    }
    final public void setEnableAction(boolean isVisible) {
        button1.setVisibility(UiUtils.toVisibility(isVisible));
    }
    final public void setIcon(int i) {
        this.iconResId = i;
        this.iconView.setImageResource(iconResId);
    }
    /**
     * Does not change button2's visibility; setNeutralText is what shows it.
     */
    final public void setNeutralOnClickListener(OnClickListener onClickListener) {
        this.neutralClickListener = onClickListener;
    }
    final public void setNeutralText(int i) {
        Button button = this.button2;
        button.setText(i);
        button.setVisibility(VISIBLE);
    }
    /**
     * Only stores the listener. super.setOnClickListener is not called, so View never registers it
     * on this frame.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    final public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    final public void setShowSwitch(boolean show) {
        View view = this.actionSwitch;
        if (view != null){
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Null or empty text hides the summary; any other text shows it.
     */
    final public void setSummary(String summary) {
        summaryView.setText(summary);
        boolean shouldShow = !TextUtils.isEmpty(summary);
        int visibility = UiUtils.toVisibility(shouldShow);
        summaryView.setVisibility(visibility);
    }
    final public void setSwitchChecked(boolean isChecked) {
        SwitchCompat materialSwitch = this.actionSwitch;
        if (materialSwitch != null){
            materialSwitch.setChecked(isChecked);
        }
    }
    final public void setText(int i) {
        titleResId = i;
        this.titleView.setText(titleResId);
    }
    final public void setUncheckedIcon(int iconRes) {
        this.uncheckedIconResId = iconRes;
        refreshSwitchIcon();
    }
}
