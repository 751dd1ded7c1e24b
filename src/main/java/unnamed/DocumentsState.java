package unnamed;

/**
 * What the documents screen shows: the stack of opened folders.
 */
public class DocumentsState {
    public final DocumentStack stack = new DocumentStack();
}
