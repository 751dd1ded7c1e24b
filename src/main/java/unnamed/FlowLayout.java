/*
 * Arranges child views left to right in rows, wrapping a child onto a new row when it would cross
 * the end padding, unless single-line mode is on. onMeasure runs the wrap rule to size the view
 * from its children, and onLayout runs it again to place them, mirroring positions for
 * right-to-left layouts. onLayout also tags each child with its zero-based row and counts the
 * rows; getRowIndex and getRowCount read those results back. Both spacings and the single-line
 * flag change only the next measure and layout passes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dev.seltadex.apps.anexplorer.free.R;

public abstract class FlowLayout extends ViewGroup {
    /**
     * Vertical gap in pixels between the bottom of one row and the top of the next; defaults to 0
     * when the attribute is absent.
     */
    private int lineSpacing;
    /**
     * Horizontal gap in pixels added after every child in a row, including the last one before a
     * wrap.
     */
    private int itemSpacing;
    /**
     * Row count from the last onLayout pass: 0 with no children, otherwise at least 1. onMeasure
     * never updates it.
     */
    private int rowCount;
    /**
     * When true, neither pass wraps, so every child stays on the first row even if it runs past
     * the right edge.
     */
    private boolean singleLine = false;

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are resolved through the theme, and the array is recycled once
        // both sizes are read.
        final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, qo6.n, 0, 0);
        this.lineSpacing = obtainStyledAttributes.getDimensionPixelSize(1, 0);
        this.itemSpacing = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        obtainStyledAttributes.recycle();
    }

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Returns the row tag written by onLayout: the zero-based row for a placed child, and -1 for
     * GONE children or for views without an Integer tag.
     */
    public int getRowIndex(final View view) {
        final Object tag = view.getTag(R.id.row_index_key);
        int intValue;
        if (tag instanceof Integer) {
            intValue = (int) tag;
        } else {
            intValue = -1;
        }
        return intValue;
    }

    public boolean isSingleLine() {
        return this.singleLine;
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // With no children, nothing is placed and the row count drops back to 0.
        if (this.getChildCount() == 0) {
            this.rowCount = 0;
            return;
        }
        this.rowCount = 1;
        // Layout direction 1 is RTL. Rows are then built from the start edge and mirrored as each
        // child is placed.
        final boolean isRtl = this.getLayoutDirection() == 1;
        int paddingStart;
        if (isRtl) {
            paddingStart = this.getPaddingRight();
        } else {
            paddingStart = this.getPaddingLeft();
        }
        final int paddingEnd = isRtl ? this.getPaddingLeft() : this.getPaddingRight();
        int childBottom = this.getPaddingTop();
        int childStart = paddingStart;
        int childTop = childBottom;
        int j = 0;
        while (j < this.getChildCount()) {
            final View child = this.getChildAt(j);
            // Visibility 8 is View.GONE. Such children take no space and get row -1.
            if (child.getVisibility() == 8) {
                child.setTag(R.id.row_index_key, -1);
            }
            else {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int marginStart;
                int marginEnd;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                    marginStart = marginLayoutParams.getMarginStart();
                    marginEnd = marginLayoutParams.getMarginEnd();
                }
                else {
                    marginEnd = 0;
                    marginStart = 0;
                }
                final int startX = childStart + marginStart;
                int endX = child.getMeasuredWidth() + startX;
                // Positions are measured within this view's own width, not in the parent's
                // coordinates.
                final int maxRight = right - left;
                // Wrap onto a new row when the child would run past the end padding
                if (!this.singleLine && endX > maxRight - paddingEnd) {
                    // After a wrap the child restarts at paddingStart. Example: width 100, padding
                    // 10 on each side, children 40 wide, itemSpacing 5. The first child spans
                    // 10..50; the second would end at 95 > 90, so it moves to the next row and
                    // spans 10..50.
                    endX = child.getMeasuredWidth() + (paddingStart + marginStart);
                    childTop = childBottom + this.lineSpacing;
                    ++this.rowCount;
                    childStart = paddingStart;
                }
                child.setTag(R.id.row_index_key, this.rowCount - 1);
                childBottom = child.getMeasuredHeight() + childTop;
                if (isRtl) {
                    // RTL mirrors the start-based span against the width. With width 100, the span
                    // 10..50 becomes 50..90.
                    child.layout(maxRight - endX, childTop, maxRight - childStart - marginStart, childBottom);
                }
                else {
                    child.layout(childStart + marginStart, childTop, endX, childBottom);
                }
                // The next child starts after this child's margins, its width and itemSpacing.
                childStart += marginStart + marginEnd + child.getMeasuredWidth() + this.itemSpacing;
            }
            ++j;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        final int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth;
        // Only EXACTLY (1073741824) and AT_MOST (Integer.MIN_VALUE) bound the width. UNSPECIFIED
        // leaves the width effectively unlimited, so nothing wraps.
        if (mode != 1073741824 && mode != Integer.MIN_VALUE) {
            maxWidth = Integer.MAX_VALUE;
        }
        else {
            maxWidth = size;
        }
        int childLeft = this.getPaddingLeft();
        int childBottom = this.getPaddingTop();
        final int maxRight = maxWidth - this.getPaddingRight();
        int childTop = childBottom;
        int maxChildRight = 0;
        int i = 0;
        while (i < this.getChildCount()) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != 8) {
                // Each child is measured against this view's own specs, so a child may be as wide
                // as the whole view.
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int leftMargin;
                int rightMargin;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                }
                else {
                    rightMargin = 0;
                    leftMargin = 0;
                }
                // This uses the same wrap rule as onLayout, but with left and right margins and no
                // regard for layout direction.
                if (childLeft + leftMargin + child.getMeasuredWidth() > maxRight && !this.isSingleLine()) {
                    childLeft = this.getPaddingLeft();
                    childTop = childBottom + this.lineSpacing;
                }
                final int childRight = childLeft + leftMargin + child.getMeasuredWidth();
                // The content height comes from the bottom of the most recently placed visible
                // child.
                childBottom = childTop + child.getMeasuredHeight();
                if (childRight > maxChildRight) {
                    maxChildRight = childRight;
                }
                childLeft += leftMargin + rightMargin + child.getMeasuredWidth() + this.itemSpacing;
                if (i == this.getChildCount() - 1) {
                    // The trailing right margin counts only when the child at the last index is
                    // visible.
                    maxChildRight += rightMargin;
                }
            }
            ++i;
        }
        final int finalWidth = maxChildRight + this.getPaddingRight();
        final int finalHeight = childBottom + this.getPaddingBottom();
        int min;
        // Width is resolved against the spec: AT_MOST clamps the content size, EXACTLY takes the
        // spec size, UNSPECIFIED takes the content size. For example, content 300 under AT_MOST
        // 250 gives 250.
        if (mode != Integer.MIN_VALUE) {
            if (mode != 1073741824) {
                min = finalWidth;
            }
            else {
                min = size;
            }
        }
        else {
            min = Math.min(finalWidth, size);
        }
        int min2;
        if (mode2 != Integer.MIN_VALUE) {
            if (mode2 != 1073741824) {
                min2 = finalHeight;
            }
            else {
                min2 = size2;
            }
        }
        else {
            min2 = Math.min(finalHeight, size2);
        }
        this.setMeasuredDimension(min, min2);
    }

    public void setItemSpacing(final int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setLineSpacing(final int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setSingleLine(final boolean singleLine) {
        this.singleLine = singleLine;
    }
}
