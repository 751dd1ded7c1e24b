/*
 * One resource of a PROPFIND answer: its href (a server path) and its properties.
 */
package unnamed;

import java.net.URI;

public final class ResourceEntry {
    public final URI href;
    public final ResourceProps props;

    public ResourceEntry(URI href, ResourceProps props) {
        this.href = href;
        this.props = props;
    }

    /** The last segment of the decoded href, e.g. "a b.txt" for "/dav/a%20b.txt" and "docs" for "/dav/docs/". */
    public String getName() {
        String path = kotlin.text.StringsKt.trimEnd(href.getPath(), '/');
        return kotlin.text.StringsKt.substringAfterLast(path, '/', path);
    }
}
