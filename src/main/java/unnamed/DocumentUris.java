/*
 * Base of the app's document objects (DocumentFileBase builds on it).
 */
package unnamed;

public abstract class DocumentUris {

    public DocumentUris(int flags) {
    }
}
