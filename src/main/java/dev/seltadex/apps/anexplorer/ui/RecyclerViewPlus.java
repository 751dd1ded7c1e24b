/*
 * The app's list view: a RecyclerView shown as a list (type 0) or a grid (type 1).
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPlus extends RecyclerView {
    public RecyclerViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setType(int type) {
        setLayoutManager(type == 1 ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
    }
}
