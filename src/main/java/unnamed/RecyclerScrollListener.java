/*
 * Base class for scroll callbacks: subclasses must implement onScrolled, while
 * onScrollStateChanged does nothing unless overridden.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener
{
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    public abstract void onScrolled(RecyclerView recyclerview, int i, int j);
}
