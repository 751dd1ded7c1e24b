/*
 * Walks an IndexedArrayMap by slot index and returns itself from next() as the Map.Entry for the
 * current slot, so no entry objects are created. entryValid gates every entry method. next() sets
 * it, remove() clears it, and any entry call made while it is false goes to
 * StorageDirectorySupplier.throwIllegalState. Key and value reads always go through the map at the
 * current index. An entry that is kept after the next call to next() therefore shows the newer
 * slot, not the one it was returned for.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator implements Iterator, Map.Entry {
    public final IndexedArrayMap map;
    /**
     * Starts at -1 so that the first next() lands on slot 0.
     */
    public int index = -1;
    public boolean entryValid;

    public MapEntryIterator(IndexedArrayMap map) {
        this.map = map;
        this.lastIndex = map.size - 1;
    }

    /**
     * Index of the last slot to visit. It is fixed from map.size at construction and lowered only
     * by this iterator's own remove().
     */
    public int lastIndex;

    public final boolean equals(Object other){
        if(this.entryValid){
            if(other instanceof Map.Entry){
                Map.Entry entry = (Map.Entry) other;
                if(g24.d(entry.getKey(), this.map.keyAt(this.index)) && g24.d(entry.getValue(), this.map.valueAt(this.index))){
                    return true;
                }
            }
            return false;
        }else{
            StorageDirectorySupplier.throwIllegalState("This container does not support retaining Map.Entry objects");
            return false;
        }
    }

    public final Object getKey(){
        if(this.entryValid){
            return this.map.keyAt(this.index);
        }else{
            StorageDirectorySupplier.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    public final Object getValue(){
        if(this.entryValid){
            return this.map.valueAt(this.index);
        }else{
            StorageDirectorySupplier.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    public final boolean hasNext(){
        // With a map of size 3, lastIndex is 2, so next() succeeds three times (index 0, 1, 2)
        // before this turns false. An empty map gives lastIndex -1 and no elements.
        return this.index < this.lastIndex;
    }

    public final int hashCode(){
        if(this.entryValid){
            Object key = this.map.keyAt(this.index);
            Object value = this.map.valueAt(this.index);
            // A null key or a null value counts as 0, and the two hashes are combined with XOR.
            return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
        }else{
            StorageDirectorySupplier.throwIllegalState("This container does not support retaining Map.Entry objects");
            return 0;
        }
    }

    public final Object next(){
        if(this.hasNext()){
            this.index++;
            this.entryValid = true;
            return this;
        }else{
            ErrorLog.failNoNextElement();
            return null;
        }
    }

    public final void remove(){
        if(this.entryValid){
            this.map.removeAt(this.index);
            // Stepping index back makes the next call to next() revisit this slot, which removeAt
            // has refilled with the following element. For example, removing at index 0 of three
            // slots leaves index -1 and lastIndex 1, so two more calls to next() remain.
            this.index--;
            this.lastIndex--;
            // A second remove() before another next() goes to ErrorLog.failNoCurrentElement.
            this.entryValid = false;
        }else{
            ErrorLog.failNoCurrentElement();
        }
    }

    public final Object setValue(Object newValue){
        if(this.entryValid){
            return this.map.setValueAt(this.index, newValue);
        }else{
            StorageDirectorySupplier.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    public final String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.getKey());
        sb.append('=');
        sb.append(this.getValue());
        return sb.toString();
    }
}
