/*
 * Where a cloud download writes its bytes.
 */
package unnamed

import java.io.OutputStream

class DownloadTarget(val output: OutputStream)
