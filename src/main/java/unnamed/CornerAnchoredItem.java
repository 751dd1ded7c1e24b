/*
 * A named item holding a fixed list of items; it starts with an empty selection, UNKNOWN state and
 * TOP_RIGHT anchor, and asItem returns itself unchanged.
 */
package unnamed;

import java.util.List;

public final class CornerAnchoredItem extends BaseItem {
    public boolean enabled;
    public ItemListener listener;
    public boolean expanded;
    public final List items;
    public List selectedItems;
    public ItemState state;
    public Corner anchor;

    public CornerAnchoredItem(String str, List list) {
        super(str);
        this.items = list;
        this.selectedItems = EmptyItems.INSTANCE;
        this.state = ItemState.UNKNOWN;
        this.anchor = Corner.TOP_RIGHT;
    }

    @Override
    public final BaseItem asItem() {
        return this;
    }
}
