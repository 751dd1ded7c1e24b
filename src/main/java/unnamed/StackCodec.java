/*
 * Serializes a document stack to a byte blob with DataOutputStream and restores it with
 * DataInputStream. The blob holds a version int, the root's authority and id, the document count,
 * then an authority and id for each document. read expects exactly the version and field order
 * that write produces, and it rebuilds each document's uri from its authority and id.
 */
package unnamed;

import android.provider.DocumentsContract;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;

/**
 * Turns a document stack into the blob the recents provider keeps, and back: the root's authority
 * and id, then each document's authority and id.
 */
public final class StackCodec {
    private static final int VERSION = 1;

    private StackCodec() {
    }

    public static byte[] write(DocumentStack stack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(VERSION);
        // A missing root is written as two empty strings; read turns two empty strings back into a
        // null root.
        out.writeUTF(stack.root != null ? stack.root.authority : "");
        out.writeUTF(stack.root != null ? stack.root.rootId : "");
        out.writeInt(stack.size());
        for (DocumentInfo doc : stack) {
            out.writeUTF(doc.authority);
            out.writeUTF(doc.documentId);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Replaces the stack's root and documents with the ones saved in the blob. */
    public static void read(byte[] blob, DocumentStack stack) throws IOException {
        if (blob == null || stack == null) {
            throw new ProtocolException("Nothing to read");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        int version = in.readInt();
        // A blob with any other version is rejected before the stack is touched.
        if (version != VERSION) {
            throw new ProtocolException("Unknown version " + version);
        }
        RootInfo root = new RootInfo();
        root.authority = in.readUTF();
        root.rootId = in.readUTF();
        int count = in.readInt();
        // The stack is reset only after the header has parsed. A truncated document list makes
        // readUTF throw EOFException, which leaves the stack partly filled.
        stack.reset();
        stack.root = root.authority.isEmpty() && root.rootId.isEmpty() ? null : root;
        for (int i = 0; i < count; i++) {
            DocumentInfo doc = new DocumentInfo();
            doc.authority = in.readUTF();
            doc.documentId = in.readUTF();
            doc.documentUri = DocumentsContract.buildDocumentUri(doc.authority, doc.documentId);
            doc.uri = doc.documentUri;
            stack.add(doc);
        }
    }
}
