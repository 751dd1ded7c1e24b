/*
 * The media playback history in memory, most recent first. MediaHelper loads it from and saves it
 * to the "pref_media_history" preference; the playback service adds to it as items play.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Objects;

public final class HistoryStore {
    public final ArrayDeque<PlaybackItem> items = new ArrayDeque<>();

    public ArrayDeque<PlaybackItem> getEntries() {
        return items;
    }

    public synchronized void replaceItems(Collection<PlaybackItem> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /** Puts the entry at the head; an older entry for the same uri is dropped. */
    public synchronized void add(PlaybackItem entry) {
        items.removeIf(item -> item != entry && Objects.equals(item.uri, entry.uri));
        items.remove(entry);
        items.addFirst(entry);
        MediaHelper.savePlaybackHistory();
    }

    public synchronized PlaybackItem findEntry(Uri uri) {
        String key = uri.toString();
        for (PlaybackItem item : items) {
            if (key.equals(item.uri)) {
                return item;
            }
        }
        return null;
    }
}
