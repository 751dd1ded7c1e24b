/*
 * Wraps one text append on a TextBuilderHolder as a Runnable. Kind 0 writes into the builder held
 * in the holder's shared state, and every other kind hands the index and text to owner.appendText.
 */
package unnamed;

public final class TextAppendTask implements Runnable {

    public final TextBuilderHolder owner;
    public final int index;
    public final CharSequence text;

    public final byte kind;

    public TextAppendTask(TextBuilderHolder owner, int index, CharSequence text, byte kind) {
        super();
        this.owner = owner;
        this.index = index;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                owner.appendText(index, text);
                break;
            case 0:
                TextBuilderState state = owner.state;
                TextBuilder builder = state.builder;
                if (builder == null) {
                    builder = new DefaultTextBuilder();
                    // Storing the new DefaultTextBuilder back in the shared state means later
                    // kind-0 tasks on the same holder append to it instead of starting a fresh
                    // builder.
                    state.builder = builder;
                }
                builder.append(index, text);
                break;
        }
    }
}
