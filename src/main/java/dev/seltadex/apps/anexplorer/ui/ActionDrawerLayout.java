/*
 * Inflates its own layout and redirects children into a content container found in it. Children
 * added before the container is known go to the frame itself if it has none, otherwise they wait
 * in pendingViews. Once the container is found they are moved into it and the list is cleared.
 * contentHidden, read from XML, decides whether emptyView starts gone.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dev.seltadex.apps.anexplorer.free.R;

import java.util.ArrayList;

import np.NPFog;

import unnamed.StyleableAttrs;

public final class ActionDrawerLayout extends FrameLayout {
    public final ArrayList<View> pendingViews = new ArrayList<>();
    public final FrameLayout contentContainer;
    public final View emptyView;
    public boolean contentHidden;

    public ActionDrawerLayout(Context context) {
        this(context, null, 6);
    }

    public ActionDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    /**
     * Uses the same flag-mask pattern as ActionCardView: bit 2 discards the attributes, so the
     * one-argument constructor (6) ignores XML and the two-argument one (4) reads it.
     */
    public ActionDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, (defStyleAttr & 2) != 0 ? null : attrs, 0);
        if ((defStyleAttr & 2) != 0) {
            attrs = null;
        }
        if (attrs != null) {
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ACTION_DRAWER_LAYOUT, 0, 0);
                contentHidden = typedArray.getBoolean(0,false);
                typedArray.recycle();
            } catch (Exception e) {
                // styled attributes are optional; defaults stay in place
            }
        }
        // During this inflate contentContainer is still null, so through addView below the
        // inflated root becomes the frame's own first child.
        inflate(context, R.layout.layout_drawer_layout, this);

        contentContainer = findViewById(NPFog.d(2146720168));
        emptyView  = findViewById(NPFog.d(2146719813));


        // Moved views are added without their original index or layout params.
        for (final View view : pendingViews) {
            if (contentContainer != null){
                contentContainer.addView(view);
            }
        }

        if (emptyView != null){
            emptyView.setVisibility(contentHidden ? View.GONE : View.VISIBLE);
        }
        pendingViews.clear();
    }

    /**
     * After construction every child, such as views declared inside this one in XML, lands in
     * contentContainer. Before that, only the first child is attached directly. The getClass()
     * calls reject a null view or null params.
     */
    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams params) {
        view.getClass();
        params.getClass();

        if (contentContainer != null) {
            contentContainer.addView(view, index, params);
            return;
        }

        if (getChildCount() == 0) {
            super.addView(view, index, params);
        } else {
            pendingViews.add(view);
        }
    }
}
