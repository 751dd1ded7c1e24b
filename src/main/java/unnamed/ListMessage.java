/*
 * Message holding a list of items, registered with BaseMessage through one default instance that
 * also serves as the builder prototype. The items start as the shared empty list and are swapped
 * for a mutable copy before the first append. dispatch answers numbered requests for the default
 * instance, a new instance, a builder or schema info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class ListMessage extends BaseMessage {

    /**
     * Created and registered in the static block; newBuilder and dispatch both depend on it.
     */
    private static final ListMessage DEFAULT_INSTANCE;
    private ItemList items;

    public ListMessage() {
        this.items = ArrayItemList.EMPTY_LIST;
    }

    public static ListBuilder newBuilder() {
        return (ListBuilder) ListMessage.DEFAULT_INSTANCE.createBuilder();
    }

    public static void addAllItems(final ListMessage listMessage, final ArrayList list) {
        final ItemList mutableCopyWithCapacity;
        Label_0049: {
            final ItemList items = listMessage.items;
            // An immutable list, such as the shared empty one, is replaced by a mutable copy with
            // twice its size as capacity before anything is added.
            if (!((ItemListBase)items).mutable) {
                final int size = items.size();
                mutableCopyWithCapacity = items.mutableCopyWithCapacity(size + size);
                listMessage.items = mutableCopyWithCapacity;
                break Label_0049;
            }
            mutableCopyWithCapacity = items;
        }
        final int size2 = list.size();
        // Pre-grows storage for the incoming elements: an empty array jumps to max(needed, 10),
        // otherwise growCapacity is applied repeatedly until the total fits.
        if (mutableCopyWithCapacity instanceof ArrayList) {
            ((ArrayList)mutableCopyWithCapacity).ensureCapacity(mutableCopyWithCapacity.size() + size2);
        }
        else if (mutableCopyWithCapacity instanceof ArrayItemList) {
            final ArrayItemList list2 = (ArrayItemList)mutableCopyWithCapacity;
            final int n = list2.size + size2;
            int length;
            if (n > (length = list2.data.length)) {
                if (length != 0) {
                    while (length < n) {
                        length = ThrowingHelper.growCapacity(length, 3, 2, 1, 10);
                    }
                    list2.data = Arrays.copyOf(list2.data, length);
                }
                else {
                    list2.data = new Object[Math.max(n, 10)];
                }
            }
        }
        final int size3 = mutableCopyWithCapacity.size();
        final int size4 = list.size();
        int i = 0;
        // Adds elements one at a time; a null element aborts the whole call.
        while (i < size4) {
            final Object value = list.get(i);
            if (value == null) {
                // The reported index counts only elements from this call, i.e. those added so far.
                final String message = TextJoiner.join("Element at index ", mutableCopyWithCapacity.size() - size3, " is null.");
                // Roll back the elements added so far before reporting the null.
                int j = mutableCopyWithCapacity.size();
                while (--j >= size3) {
                    mutableCopyWithCapacity.remove(j);
                }

                ErrorLog.log(message);
                throw new NullPointerException(message);
            }
            mutableCopyWithCapacity.add(value);
            ++i;
        }
    }

    @Override
    public final Object dispatch(final int n) {
        // Requests are 1-based: 1 returns 1, 3 schema info, 4 a new message, 5 a builder and 6 the
        // default; 2 and any other value throw NullPointerException through throw null.
        switch (n - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                return new RawInfo(ListMessage.DEFAULT_INSTANCE, "", new Object[] { "", Item.class });
            }
            case 3: {
                return new ListMessage();
            }
            case 4: {
                return new ListBuilder(ListMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ListMessage.DEFAULT_INSTANCE;
            }
            default: {
                throw null;
            }
        }
    }

    static {
        BaseMessage.register(ListMessage.class, DEFAULT_INSTANCE = new ListMessage());
    }
}
