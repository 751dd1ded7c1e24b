/*
 * What a PdfPageRenderer draws with: the document renderer.
 */
package unnamed

class RendererSettings(val renderer: DocumentRenderer)
