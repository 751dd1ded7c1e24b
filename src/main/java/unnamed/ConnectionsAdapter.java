/*
 * List adapter of the saved connections screen: one row per connection of the loader's cursor,
 * showing its name and address; a tap opens the connection's root through the listener, a long
 * press offers edit and delete.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.ViewHolder> {
    private final Context context;
    /** The list's layout type (0 grid, 1 list), as set on the RecyclerViewPlus. */
    public final int type;
    private ConnectionsFragment listener;
    /** The label of the section, network or cloud connections. */
    public int category;
    private Cursor cursor;

    public ConnectionsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(ConnectionsFragment listener) {
        this.listener = listener;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /** Replaces the rows with the cursor's. */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    /** The cursor moved to the row, or null when there is none. */
    public Cursor getItem(int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Cursor item = getItem(position);
        if (item == null) {
            return;
        }
        ConnectionInfo connection = ConnectionRepository.fromCursor(item);
        holder.title.setText(connection.name);
        holder.summary.setText(connection.getUrl());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.openRoot(connection);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener == null) {
                return false;
            }
            int row = holder.getBindingAdapterPosition();
            android.widget.PopupMenu menu = new android.widget.PopupMenu(context, v);
            menu.inflate(dev.seltadex.apps.anexplorer.free.R.menu.connection_item);
            menu.setOnMenuItemClickListener(menuItem -> listener.onItemMenuSelected(row, menuItem.getItemId()));
            menu.show();
            return true;
        });
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            summary = itemView.findViewById(android.R.id.text2);
        }
    }
}
