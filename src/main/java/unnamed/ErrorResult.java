/*
 * Immutable result of a failed image load, carrying the optional image, the request and the cause,
 * with value equality over all three.
 */
package unnamed;

public final class ErrorResult implements LoadResult {
    public final LoadedImage image;
    public final LoadRequest request;
    public final Throwable throwable;

    public ErrorResult(LoadedImage image, LoadRequest request, Throwable throwable) {
        this.image = image;
        this.request = request;
        this.throwable = throwable;
    }

    @Override
    public final LoadedImage getImage() {
        return this.image;
    }

    @Override
    public final LoadRequest getRequest() {
        return this.request;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The image is compared null-safely, while the throwable's own equals is called, so
        // throwable must be non-null.
        if (other instanceof ErrorResult) {
            ErrorResult result = (ErrorResult) other;
            if (KotlinChecks.areEqual(this.image, result.image)) {
                if (KotlinChecks.areEqual(this.request, result.request)) {
                    if (this.throwable.equals(result.throwable)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        LoadedImage image = this.image;
        // A null image hashes as 0, while request and throwable are dereferenced. For hashes i, r
        // and t, the result is (i*31 + r)*31 + t.
        int n = (image == null ? 0 : image.hashCode()) * 31;
        int n2 = (this.request.hashCode() + n) * 31;
        return this.throwable.hashCode() + n2;
    }

    @Override
    public final String toString() {
        return "ErrorResult(image=" + this.image + ", request=" + this.request + ", throwable=" + this.throwable + ")";
    }
}
