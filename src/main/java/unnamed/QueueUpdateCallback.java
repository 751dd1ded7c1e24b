/*
 * One callback class whose type byte picks both its role and the class of target. Type 0 drives a
 * MediaItemBuilder: its id and item callbacks change itemIds, the item cache or positionIndex,
 * then notify listeners, and call notifyInvalid as soon as an id has no position in positionIndex.
 * Type 1 feeds a ServiceHolder's connection state with pending changes and timing entries. Type 2
 * invokes a Listener on each lifecycle event, and run falls back to the Listener for any type
 * other than 0 or 1.
 */
package unnamed;

import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class QueueUpdateCallback extends UpdateCallbackBase {
    /**
     * Selects the branch in each callback; target must be of the class that branch casts to, or a
     * ClassCastException follows.
     */
    public final byte type;
    public final Object target;

    public QueueUpdateCallback(Object object, byte type) {
        this.type = type;
        this.target = object;
    }

    /**
     * Type 1 is fixed here, and the holder must be non-null.
     */
    public QueueUpdateCallback(ServiceHolder target) {
        this.type = 1;
        Objects.requireNonNull(target);
        this.target = target;
    }

    @Override
    public void onStart() {
        // Only type 2 reacts, by invoking the Listener; onStop, onPause and onCancel below follow
        // the same rule.
        switch (type) {
            case 2: {
                Listener listener = (Listener)target;
                listener.invoke();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onStop() {
        switch (type) {
            case 2: {
                Listener listener = (Listener)target;
                listener.invoke();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onPause() {
        switch (type) {
            case 2: {
                Listener listener = (Listener)target;
                listener.invoke();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onCancel() {
        switch (type) {
            case 2: {
                Listener listener = (Listener)target;
                listener.invoke();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MediaItemBuilder mediaItemBuilder = (MediaItemBuilder)target;
                long currentValue = mediaItemBuilder.currentValue();
                // Acts only on a change. Example: cached 0 and current 7 stores 7, calls
                // notifyChanged, then notifyInvalid because 7 is nonzero; going from 7 back to 0
                // calls notifyChanged alone.
                if (currentValue != mediaItemBuilder.cachedValue) {
                    mediaItemBuilder.cachedValue = currentValue;
                    mediaItemBuilder.notifyChanged();
                    if (mediaItemBuilder.cachedValue != 0L) {
                        mediaItemBuilder.notifyInvalid();
                    }
                }
                return;
            }
            case 1: {
                ServiceHolder target = (ServiceHolder)this.target;
                SessionRef sessionRef = target.sessionRef;
                SessionInfo session = sessionRef != null ? sessionRef.getSession() : null;
                ChannelRef channelRef = target.channelRef;
                // Both a session and a channel are needed; otherwise nothing is queued.
                if (channelRef == null || session == null) {
                    return;
                }
                // The new change carries the session's tag through its builder and, once accepted,
                // the connection state's tag.
                ConnectionState createState = ((RequestBuilder)channelRef.target).createState();
                ChangeBuilder changeBuilder = new ChangeBuilder();
                changeBuilder.tag = session.tag;
                ChangeSet changeSet = new ChangeSet(changeBuilder);
                ChangeSet changeSet2 = createState.pendingChange;
                // A pending change of kind 2 is kept and the new one dropped; any other pending
                // change is replaced.
                if (changeSet2 != null && changeSet2.kind == 2) {
                    return;
                }
                changeSet.tag = createState.tag;
                createState.pendingChange = changeSet;
                return;
            }
            default: {
                Listener listener = (Listener)target;
                listener.invoke();
                return;
            }
        }
    }

    @Override
    public void addTimingEntry(String s, long l, int n, long l2, long l3) {
        switch (type) {
            default: {
                return;
            }
            case 1: {
                // Without a channel, the timing data is dropped.
                ChannelRef channelRef = ((ServiceHolder)this.target).channelRef;
                if (channelRef == null) {
                    return;
                }
                ConnectionState connectionState = ((RequestBuilder)channelRef.target).createState();
                // Copies the name, byte count, depth and start and end times into a record, tags
                // it with the state's tag and appends it to trackEntries.
                FileRecord fileRecord = new FileRecord(s);
                fileRecord.bytes = l;
                fileRecord.depth = n;
                fileRecord.startTime = l2;
                fileRecord.endTime = l3;
                TrackEntry trackEntry = new TrackEntry(fileRecord);
                trackEntry.tag = connectionState.tag;
                connectionState.trackEntries.add(trackEntry);
                return;
            }
        }
    }

    @Override
    public void updateIds(int[] array) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                MediaItemBuilder entity = (MediaItemBuilder)target;
                // The array becomes an Integer list so it can be compared with itemIds by equals.
                ArrayList<Integer> intList = ListUtils.toIntList(array);
                // An identical id list does nothing, so repeated full updates trigger no eviction
                // or notification.
                if (!((ArrayList)entity.itemIds).equals(intList)) {
                    // A new list makes cached data stale: the cache is evicted and pending ids are
                    // cleared before itemIds is replaced.
                    entity.beginUpdate();
                    ((ItemCache)entity.itemCache).evictAll();
                    ((ArrayList)entity.pendingIds).clear();
                    entity.itemIds = intList;
                    entity.endUpdate();
                    entity.dispatchChange();
                    entity.notifyListeners();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void insertIds(int[] array, int n) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                int n2;
                // An n of 0 appends at the end; otherwise the ids go in at the index positionIndex
                // gives for n, ahead of the element there. Example: itemIds [10, 20, 30] with 20
                // mapped to 1 makes insertIds([15], 20) give [10, 15, 20, 30].
                if (n == 0) {
                    n2 = ((ArrayList)((MediaItemBuilder)target).itemIds).size();
                } else {
                    n2 = ((SparseIntArray)((MediaItemBuilder)target).positionIndex).get(n, -1);
                    // An anchor id with no known position marks the builder invalid and inserts
                    // nothing.
                    if (n2 == -1) {
                        ((MediaItemBuilder)target).notifyInvalid();
                        return;
                    }
                }
                MediaItemBuilder mediaItemBuilder = (MediaItemBuilder)target;
                mediaItemBuilder.beginUpdate();
                ((ArrayList)mediaItemBuilder.itemIds).addAll(n2, ListUtils.toIntList(array));
                mediaItemBuilder.endUpdate();
                Set set = (Set)mediaItemBuilder.listeners;
                synchronized (set) {
                    for (Object next : (Set)mediaItemBuilder.listeners) {
                        ((ItemListener)next).getClass();
                    }
                }
                mediaItemBuilder.notifyListeners();
                return;
            }
        }
    }

    @Override
    public void removeIds(int[] array) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                MediaItemBuilder entity = (MediaItemBuilder)target;
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < array.length; ++i) {
                    // Each id leaves the cache before its position is checked, so an unknown id
                    // stops the loop with earlier removals already done.
                    final int key = array[i];
                    ((ItemCache)entity.itemCache).remove(key);
                    final int value = ((SparseIntArray)entity.positionIndex).get(key, -1);
                    if (value == -1) {
                        entity.notifyInvalid();
                        return;
                    }
                    list.add(value);
                }
                // Positions are sorted ascending before compactList; this branch does not change
                // itemIds or positionIndex.
                Collections.sort(list);
                entity.beginUpdate();
                ListUtils.compactList(list);
                entity.notifyRangeChanged();
                entity.notifyListeners();
                return;
            }
        }
    }

    @Override
    public void removeItems(int[] array) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                final ArrayList<Integer> list = new ArrayList<Integer>();
                // As in removeIds, but each known id is also deleted from positionIndex; an
                // unknown id stops the loop after earlier deletions have happened.
                for (int i = 0; i < array.length; ++i) {
                    final int key = array[i];
                    ((ItemCache)((MediaItemBuilder)target).itemCache).remove(key);
                    final SparseIntArray sparseIntArray = (SparseIntArray)((MediaItemBuilder)target).positionIndex;
                    final int value = sparseIntArray.get(key, -1);
                    if (value == -1) {
                        ((MediaItemBuilder)target).notifyInvalid();
                        return;
                    }
                    sparseIntArray.delete(key);
                    list.add(value);
                }
                // An empty id array returns here with no notification.
                if (list.isEmpty()) {
                    return;
                }
                Collections.sort(list);
                final MediaItemBuilder mediaItemBuilder = (MediaItemBuilder)target;
                // Between beginUpdate and endUpdate, removeAll drops every occurrence of each
                // listed id from itemIds.
                mediaItemBuilder.beginUpdate();
                ((ArrayList)mediaItemBuilder.itemIds).removeAll(ListUtils.toIntList(array));
                mediaItemBuilder.endUpdate();
                ListUtils.compactList(list);
                final Set set = (Set)mediaItemBuilder.listeners;
                synchronized (set) {
                    for (final Object next : (Set)mediaItemBuilder.listeners) {
                        ((ItemListener)next).getClass();
                    }
                }
                mediaItemBuilder.notifyListeners();
            }
        }
    }

    @Override
    public void updateItems(ItemData[] itemDataArray) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                // A HashSet collapses duplicate positions, so each position is reported once
                // before sorting.
                final HashSet<Integer> set = new HashSet<Integer>();
                final MediaItemBuilder mediaItemBuilder = (MediaItemBuilder)target;
                final ArrayList<Integer> list = (ArrayList<Integer>)mediaItemBuilder.pendingIds;
                final SparseIntArray sparseIntArray = (SparseIntArray)mediaItemBuilder.positionIndex;
                list.clear();
                for (int i = 0; i < itemDataArray.length; ++i) {
                    final ItemData itemData = itemDataArray[i];
                    // The cache is written before the position check, so an unknown id still
                    // leaves its data cached, along with that of earlier items.
                    final int id = itemData.id;
                    ((ItemCache)mediaItemBuilder.itemCache).put(id, itemData);
                    final int value = sparseIntArray.get(id, -1);
                    if (value == -1) {
                        mediaItemBuilder.notifyInvalid();
                        return;
                    }
                    set.add(value);
                }
                for (final Integer n : list) {
                    final int value2 = sparseIntArray.get(n, -1);
                    if (value2 != -1) {
                        set.add(value2);
                    }
                }
                list.clear();
                final ArrayList<Integer> list2 = new ArrayList<Integer>(set);
                Collections.sort(list2);
                mediaItemBuilder.beginUpdate();
                ListUtils.compactList(list2);
                mediaItemBuilder.notifyRangeChanged();
                mediaItemBuilder.notifyListeners();
            }
        }
    }

    @Override
    public void onQueueReordered(ArrayList list, ArrayList list2, int n) {
        switch (type) {
            default: {
                return;
            }
            case 0: {
                final ArrayList<Object> list3 = new ArrayList<Object>();
                // With n nonzero, an empty list of reordered ids produces only a warning, and
                // processing continues.
                if (n != 0) {
                    if (list2.isEmpty()) {
                        final LogSink logSink = (LogSink)((MediaItemBuilder)target).logger;
                        Log.w(logSink.tag, logSink.format("Received a Queue Reordered message with an empty reordered items IDs list.", new Object[0]));
                    }
                    else {
                        final SparseIntArray sparseIntArray = (SparseIntArray)((MediaItemBuilder)target).positionIndex;
                        if (sparseIntArray.get(n, -1) == -1) {
                            sparseIntArray.get((Integer)list2.get(0), -1);
                        }
                    }
                }
                else {
                    ((ArrayList)((MediaItemBuilder)target).itemIds).size();
                }
                // Each reordered id must already have a position, or the builder is marked invalid
                // and itemIds stays unchanged.
                for (final Object item : list2) {
                    final int n2 = (Integer)item;
                    final int value2 = ((SparseIntArray)((MediaItemBuilder)target).positionIndex).get(n2, -1);
                    if (value2 == -1) {
                        ((MediaItemBuilder)target).notifyInvalid();
                        return;
                    }
                    list3.add(value2);
                }
                final MediaItemBuilder mediaItemBuilder = (MediaItemBuilder)target;
                mediaItemBuilder.beginUpdate();
                // The complete new order arrives in list and replaces itemIds wholesale.
                mediaItemBuilder.itemIds = list;
                mediaItemBuilder.endUpdate();
                final Set set = (Set)mediaItemBuilder.listeners;
                synchronized (set) {
                    for (final Object next : (Set)mediaItemBuilder.listeners) {
                        ((ItemListener)next).getClass();
                    }
                }
                mediaItemBuilder.notifyListeners();
            }
        }
    }

    @Override
    public void onError() {
        // For type 0 an error marks the builder invalid; other types ignore it.
        switch (type) {
            default: {
                return;
            }
            case 0: {
                ((MediaItemBuilder)target).notifyInvalid();
            }
        }
    }
}
