package unnamed;

import java.util.Date;

/** The PROPFIND properties WebDavClient reads: length, modification time and content type. */
public final class ResourceProps {
    public final Long contentLength;
    public final Date lastModified;
    /** "httpd/unix-directory" for a collection. */
    public final String contentType;

    public ResourceProps(Long contentLength, Date lastModified, String contentType) {
        this.contentLength = contentLength;
        this.lastModified = lastModified;
        this.contentType = contentType;
    }
}
