/*
 * Groups three independent suspend steps that share no state. One resolves a path string to a file
 * node for a storage account, one filters a child list depending on the requesting controller, and
 * one loads a parent's children into a browse result.
 */
package unnamed

/**
 * Suspend steps for resolving paths and for loading and filtering library children.
 */
class RootPathLoader {

    /**
     * Resolves a path to a file node; the root path uses the storage's root item.
     */
    suspend fun loadPath(first: String, fourth: ICloudStorage): Any? {
        val accountId = fourth.accountId
        val path = ICloudItemParser.normalizePath(first)
        // The check runs after normalization, so any input that normalizes to "/" uses the root
        // item and skips the lookup.
        if (path == "/") {
            return ICloudItemParser.buildFileNode(fourth.rootItem, "/", accountId)
        }
        val item: DriveItem = fourth.resolveItem(path)
        return ICloudItemParser.buildFileNode(item, path, accountId)
    }

    /**
     * Returns the children unchanged for trusted controllers and for the app's own package,
     * otherwise passes them through the repository.
     */
    suspend fun filterChildren(
        third: LibrarySession,
        first: SessionController,
        second: List<Any?>,
        fourth: LibraryCallback
    ): List<Any?> {
        if (third.impl.isTrustedController(first)) return second
        // This is a plain string comparison on the controller's package name, and any other
        // package falls through to the repository.
        if (first.packageName() == "dev.seltadex.apps.anexplorer.free") return second
        val repository = fourth.repository
        return repository.resolveDocuments(second)
    }

    /**
     * Loads the children of a parent id; an empty result is reported as error code -3.
     */
    suspend fun loadRoot(
        first: LibraryCallback,
        second: LibrarySession,
        third: String,
        fourth: BrowseParams
    ): Any? {
        val repository = first.repository
        val list = repository.loadChildren(second, third)
        return if (list.isNotEmpty()) {
            BrowseResult.ofItems(list, fourth)
        } else {
            BrowseResult.ofError(-3)
        }
    }
}
