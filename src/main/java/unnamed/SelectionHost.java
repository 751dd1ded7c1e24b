/*
 * The directory screen's rows: the loaded folder's documents in the screen's sort order, each
 * with its name, a colour for its kind and its size (a folder's size is walked by FolderSizeTask).
 */
package unnamed;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Rows are bound straight from a cursor, one position at a time; nothing is copied out of it.
 */
public class SelectionHost extends RecyclerView.Adapter<SelectionHost.RowHolder> {
    public final DirectoryFragment fragment;
    /**
     * Keeps the unsorted cursor, so sort always wraps the loaded order and never an earlier
     * SortedCursor.
     */
    public DirectoryResult result;
    /** The result's rows in the screen's sort order. */
    public Cursor cursor;

    public SelectionHost(DirectoryFragment fragment) {
        this.fragment = fragment;
    }

    public void setResult(DirectoryResult result) {
        this.result = result;
        // A null result clears the list, because getItemCount then returns 0. The previous sort
        // order is not reapplied, so a caller that wants it must call sort again.
        this.cursor = result != null ? result.cursor : null;
        notifyDataSetChanged();
    }

    /** Puts the rows in the order (1 by name, 2 by date, 3 by size). */
    public void sort(int sortOrder) {
        // Before a result with a cursor arrives this does nothing, and the order is not
        // remembered.
        if (result != null && result.cursor != null) {
            cursor = new SortedCursor(result.cursor, sortOrder);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the one shared cursor moved to the row, so its values hold only until the next move.
     * Returns null past the end or when there is no cursor.
     */
    public Cursor getCursor(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Cursor row = getCursor(position);
        if (row == null) {
            return;
        }
        String authority = fragment.root != null ? fragment.root.authority : null;
        DocumentInfo doc = DocumentInfo.fromCursor(row, authority);
        holder.doc = doc;
        holder.title.setText(doc.displayName);
        int color;
        try {
            // The colour depends on the MIME type, authority and document id, with the themed
            // colour as the base.
            color = DocumentColors.getColorForRoot(DocumentColors.getThemedColor(), holder.itemView.getContext(), doc.mimeType, authority, doc.documentId);
        } catch (Resources.NotFoundException e) {
            // The special folders' colour ids are hidden: such a folder keeps the default colour
            color = DocumentColors.getThemedColor();
        }
        holder.icon.setBackgroundColor(color);
        // A recycled row may still carry the FolderSizeTask of the document it showed before. That
        // task is cancelled and the tag cleared, so the old size cannot land on this row.
        Object pending = holder.size.getTag();
        if (pending instanceof FolderSizeTask) {
            ((FolderSizeTask) pending).cancel();
        }
        holder.size.setTag(null);
        // Folders start blank, and only those with a path get a size walk. A file with a negative
        // size is taken as unknown and shows nothing.
        if (doc.isDirectory()) {
            holder.size.setText(null);
            if (doc.path != null) {
                new FolderSizeTask(holder.size, doc).execute();
            }
        } else {
            holder.size.setText(doc.size >= 0 ? Formatter.formatFileSize(holder.itemView.getContext(), doc.size) : null);
        }
    }

    public class RowHolder extends RecyclerView.ViewHolder {
        public final View icon;
        public final TextView title;
        public final TextView size;
        public DocumentInfo doc;

        public RowHolder(View view) {
            super(view);
            icon = view.findViewById(android.R.id.icon);
            title = view.findViewById(android.R.id.title);
            size = view.findViewById(R.id.size);
            // Only folder rows react to a click; doc is null until the first bind.
            view.setOnClickListener(v -> {
                if (doc != null && doc.isDirectory()) {
                    fragment.openDocument(doc);
                }
            });
        }
    }
}
