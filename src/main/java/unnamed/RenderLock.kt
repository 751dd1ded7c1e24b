/*
 * Lock object a PdfPageRenderer holds for its renders.
 */
package unnamed

class RenderLock
