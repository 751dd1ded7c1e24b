/*
 * PDF viewer options: whether the pages around the current one are rendered ahead.
 */
package unnamed

class RenderOptions(val preloadEnabled: Boolean = true)
