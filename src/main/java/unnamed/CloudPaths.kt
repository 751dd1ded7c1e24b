/*
 * Path rules shared by the cloud clients.
 */
package unnamed

object CloudPaths {
    /** A cloud path names a folder when it ends with a slash, as in "/docs/". */
    @JvmStatic
    fun isDirectory(path: String): Boolean = path.endsWith("/")
}
