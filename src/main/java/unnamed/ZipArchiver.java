/*
 * Zip downloads of the web server: createArchive answers with a zip that a background thread
 * writes while it is sent (chunked; a HEAD request gets the headers only). The source writes the
 * entries: SingleDocumentSource for a folder's contents or a list of documents. addDocument puts a
 * document into the zip under a path, a folder with everything under it.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.jvm.functions.Function2;

public final class ZipArchiver {

    public static Response createArchive(String name, String extension, boolean headOnly, Function2 source) {
        String fileName = name.toLowerCase().endsWith(extension) ? name : name + extension;
        Response response;
        if (headOnly) {
            response = new Response(2, "application/zip", null, 0L);
        } else {
            PipedInputStream in = new PipedInputStream(65536);
            PipedOutputStream out;
            try {
                out = new PipedOutputStream(in);
            } catch (IOException e) {
                return HttpServer.newResponse("text/plain", 29, "Could not create archive");
            }
            Thread writer = new Thread(() -> {
                ZipOutputStream zip = new ZipOutputStream(out);
                try {
                    source.invoke(zip, new byte[65536]);
                    zip.close();
                } catch (Exception e) {
                    Log.w("ZipArchiver", "Zip download stopped: " + e);
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }, "ZipArchiver");
            writer.start();
            response = HttpServer.createStreamResponse(in, "application/zip");
        }
        response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName.replace("\"", "") + "\"");
        return response;
    }

    public static void addDocument(ZipOutputStream zip, DocumentFileBase document, String entryPath, byte[] buffer) throws IOException {
        long time = Math.max(document.lastModified(), 0L);
        if (document.isDirectory()) {
            ZipEntry entry = new ZipEntry(entryPath + "/");
            entry.setTime(time);
            zip.putNextEntry(entry);
            zip.closeEntry();
            for (Object child : document.listFiles()) {
                DocumentFileBase file = (DocumentFileBase) child;
                addDocument(zip, file, entryPath + "/" + file.getName(), buffer);
            }
            return;
        }
        InputStream in = document.context.getContentResolver().openInputStream(document.uri);
        if (in == null) {
            return;
        }
        try {
            ZipEntry entry = new ZipEntry(entryPath);
            entry.setTime(time);
            zip.putNextEntry(entry);
            int read;
            while ((read = in.read(buffer)) > 0) {
                zip.write(buffer, 0, read);
            }
            zip.closeEntry();
        } finally {
            in.close();
        }
    }
}
