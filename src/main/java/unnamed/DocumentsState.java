package unnamed;

/**
 * What the documents screen shows: the stack of opened folders, and how the listing shows them.
 */
public class DocumentsState {
    public final DocumentStack stack = new DocumentStack();
    /** How the listing lays its rows out; 0 until a loaded directory names one. */
    public int mode;
    /** The order the listing is sorted in, for SortedCursor: 1 by name, 2 by date, 3 by size. */
    public int sortOrder = 1;
    /** The order the user chose; 0 while none was chosen. */
    public int userSortOrder;
}
