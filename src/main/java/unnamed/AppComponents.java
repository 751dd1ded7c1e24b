/*
 * Application-wide objects, each made on first use.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppComponents {
    public final Lazy<FolderSizeCache> folderSizeCache = LazyKt.lazy(FolderSizeCache::new);
}
