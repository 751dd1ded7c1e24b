/*
 * Shows FeatureItem values in a RecyclerView through ListAdapter, which diffs each submitted list
 * against the last using DIFF. Rows are inflated from item_feature, ViewHolder finds the icon,
 * title and summary views once per row, and onBindViewHolder sets the three resources of the item
 * at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The purchase screen's list of pro features: an icon, a title and a description each.
 */
public final class FeaturesAdapter extends ListAdapter<FeatureItem, FeaturesAdapter.ViewHolder> {

    private static final DiffUtil.ItemCallback<FeatureItem> DIFF = new DiffUtil.ItemCallback<FeatureItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull FeatureItem oldItem, @NonNull FeatureItem newItem) {
            // The title resource identifies a row: two items with the same title are treated as
            // the same item.
            return oldItem.title == newItem.title;
        }

        @Override
        public boolean areContentsTheSame(@NonNull FeatureItem oldItem, @NonNull FeatureItem newItem) {
            // The title is not compared here because areItemsTheSame has already matched it.
            return oldItem.icon == newItem.icon && oldItem.description == newItem.description;
        }
    };

    private final LayoutInflater inflater;

    public FeaturesAdapter(Context context) {
        super(DIFF);
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so the inflater must not add it to parent.
        return new ViewHolder(inflater.inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeatureItem item = getItem(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            // The layout must use the framework ids icon, title and summary; a missing one leaves
            // the field null and makes binding throw.
            icon = view.findViewById(android.R.id.icon);
            title = view.findViewById(android.R.id.title);
            description = view.findViewById(android.R.id.summary);
        }
    }
}
