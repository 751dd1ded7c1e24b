/*
 * Adapter that shows a list of strings, one per view holder, and gives every holder the listener
 * passed at construction; items starts as jh2.a and changes only when the field is assigned.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import np.NPFog;

public final class TextListAdapter extends pt6 {
    public final TextItemListener listener;
    public List items = jh2.a;

    public TextListAdapter(TextItemListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void e(pu6 holder, int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        // Positions past the current list are left unbound instead of throwing.
        if (position < this.items.size()) {
            String text = (String) this.items.get(position);
            // getClass() throws NullPointerException for a null entry before setText runs.
            text.getClass();
            viewHolder.textView.setText(text);
        }
    }

    @Override
    public final pu6 f(ViewGroup parent, int viewType) {
        // Passing parent with false gives the view the parent's layout params without attaching
        // it.
        View v = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2146654365), parent, false);
        v.getClass();
        return new TextViewHolder(this.listener, v);
    }
}
