/*
 * Captures a handler and an item. When invoked, it calls handler.b with the item's text, false and
 * the item's c value.
 */
package unnamed;

public final class DeferredCall implements t73 {

    public final lc handler;
    public final uc item;

    public DeferredCall(lc handler, uc item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        uc item = this.item;
        final String text = item.b;
        // A null text is sent as an empty string.
        String str = text == null ? "" : text;
        int value = item.c;
        handler.b(str, false, value);
        return az8.a;
    }
}
