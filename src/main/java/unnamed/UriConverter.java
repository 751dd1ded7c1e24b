/*
 * Turns a document uri into the uri media clients load its thumbnail from. The app's documents
 * providers answer thumbnail requests on the document uri itself, so its canonical form is used.
 */
package unnamed;

import android.net.Uri;

public final class UriConverter {
    private UriConverter() {
    }

    public static Uri convert(Uri uri) {
        return MediaHelper.canonicalizeUri(uri);
    }
}
