/*
 * Builds a Bundle of saved state for the object in source, with kind choosing how. Kind 0 reads a
 * ListRegistry's slot table and stores each key's list as a parcelable array list. Any other kind
 * makes a RequestBuilder push values from stateFlows and bundles from savers through putState. It
 * then turns the results map, in insertion order, into an OperationResult array for
 * RomUtils.toBundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StateBundleSaver implements StateProvider {
    public final byte kind;
    public final Object source;

    public StateBundleSaver(Object object, byte kind) {
        this.kind = kind;
        this.source = object;
    }

    @Override
    public final Bundle saveState() {
        switch (kind) {
            default: {
                final RequestBuilder requestBuilder = (RequestBuilder)source;
                // Each entry is written under its own key: first the values from stateFlows, then
                // the Bundle each nested StateProvider saves.
                for (final Map.Entry entry : (Set<Map.Entry>)MapUtils.copy((LinkedHashMap)requestBuilder.stateFlows).entrySet()) {
                    requestBuilder.putState(((ValueHolder)entry.getValue()).getValue(), (String)entry.getKey());
                }
                for (final Map.Entry entry2 : (Set<Map.Entry>)MapUtils.copy((LinkedHashMap)requestBuilder.savers).entrySet()) {
                    requestBuilder.putState(((StateProvider)entry2.getValue()).saveState(), (String)entry2.getKey());
                }
                final LinkedHashMap linkedHashMap = (LinkedHashMap)requestBuilder.results;
                OperationResult[] array;
                // An empty results map becomes a zero-length array, not null.
                if (linkedHashMap.isEmpty()) {
                    array = new OperationResult[0];
                }
                else {
                    final ArrayList<OperationResult> list = new ArrayList<OperationResult>(linkedHashMap.size());
                    for (final Map.Entry entry3 : (Set<Map.Entry>)linkedHashMap.entrySet()) {
                        list.add(new OperationResult((String)entry3.getKey(), entry3.getValue()));
                    }
                    array = list.toArray(new OperationResult[0]);
                }
                return RomUtils.toBundle((OperationResult[])Arrays.copyOf(array, array.length));
            }
            case 0: {
                final SlotMap entries = (SlotMap)((ListRegistry)source).entries;
                Map map;
                if (entries == null) {
                    map = BlankMap.INSTANCE;
                }
                else {
                    final HashMap hashMap = new HashMap<>(entries.size);
                    final Object[] keys = entries.keys;
                    final Object[] values = entries.values;
                    // Keys and values share slot indexes, and each metadata word holds one byte
                    // per slot, eight slots per word.
                    final long[] metadata = entries.metadata;
                    final int lastGroup = metadata.length - 2;
                    // Walks the occupied slots of the open-addressing table, eight per metadata word.
                    if (lastGroup >= 0) {
                        int group = 0;
                        while (true) {
                            long word = metadata[group];
                            // Every byte the mask test flags has its high bit set, so a word with
                            // all eight bytes flagged holds no occupied slot and is skipped.
                            if ((~word << 7 & word & 0x8080808080808080L) != 0x8080808080808080L) {
                                // Groups before lastGroup scan 8 slots and lastGroup scans 7: for
                                // group 0 with lastGroup 1, ~(-1) >>> 31 is 0, while at group ==
                                // lastGroup, ~0 >>> 31 is 1.
                                final int slotCount = 8 - (~(group - lastGroup) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    // A low byte under 128 marks an occupied slot; for example,
                                    // group 1, slot 3 reads keys[11] and values[11].
                                    if ((word & 0xffL) < 128L) {
                                        final int index = (group << 3) + slot;
                                        hashMap.put((String)keys[index], (List)values[index]);
                                    }
                                    // Shifting brings the next slot's byte into the low 8 bits.
                                    word >>= 8;
                                }
                                // Only the last group scans fewer than 8 slots, so this ends the
                                // walk after it.
                                if (slotCount != 8) {
                                    break;
                                }
                            }
                            // Also ends the walk when the mask test skipped the last group.
                            if (group == lastGroup) {
                                break;
                            }
                            group++;
                        }
                    }
                    map = hashMap;
                }
                final Bundle bundle = new Bundle();
                for (final Map.Entry entry4 : (Set<Map.Entry>)map.entrySet()) {
                    final String s = (String)entry4.getKey();
                    final List list2 = (List)entry4.getValue();
                    ArrayList list3;
                    // putParcelableArrayList needs an ArrayList, so other List types are copied
                    // into one.
                    if (list2 instanceof ArrayList) {
                        list3 = (ArrayList)list2;
                    }
                    else {
                        list3 = new ArrayList((Collection)list2);
                    }
                    bundle.putParcelableArrayList(s, (ArrayList)list3);
                }
                return bundle;
            }
        }
    }
}
