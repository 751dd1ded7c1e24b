/*
 * Writes the entries of a zip download (invoked with the ZipOutputStream and a copy buffer):
 * kind 15 puts everything inside one folder at the top of the zip, kind 3 puts each document of
 * a list at the top, folders with their contents.
 */
package unnamed;

import java.util.List;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SingleDocumentSource implements Function2 {
    public final Object documents;
    public final byte kind;

    public SingleDocumentSource(Object documents, byte kind) {
        this.documents = documents;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object zipStream, Object buffer) {
        ZipOutputStream zip = (ZipOutputStream) zipStream;
        byte[] bytes = (byte[]) buffer;
        try {
            List children = this.kind == 15 ? ((DocumentFileBase) this.documents).listFiles() : (List) this.documents;
            for (Object child : children) {
                DocumentFileBase document = (DocumentFileBase) child;
                ZipArchiver.addDocument(zip, document, document.getName(), bytes);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
