/*
 * Sends one document of the web server as the body of a GET (HEAD: the headers only): its MIME
 * type, an ETag from path, size and time, If-None-Match answered with 304, a byte range
 * ("Range: bytes=a-b", "bytes=a-", "bytes=-n") with 206 and Content-Range, an unsatisfiable range
 * with 416. Folders and missing documents get 404.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;

public final class FileResponder extends ContextHandler {
    public final byte kind;

    public FileResponder(Context context, byte kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public Response handleRequest(HttpSession session, String path, Map headers) {
        // A null document or a folder gets the not-found reply before any header is read.
        DocumentFileBase document = RootsRegistry.get().getDocument(path);
        if (document == null || document.isDirectory()) {
            return HttpServer.newResponse("text/plain", 16, "Error 404, file not found.");
        }
        try {
            long size = document.getSize();
            String mimeType = document.getMimeType();
            // The tag changes when the path, modification time or size changes; the hash is
            // printed in hex.
            String etag = Integer.toHexString((path + document.lastModified() + size).hashCode());
            String ifNoneMatch = (String) headers.get("if-none-match");
            // A "*" or an exactly equal tag gets an empty body carrying the ETag.
            if (ifNoneMatch != null && (ifNoneMatch.equals("*") || ifNoneMatch.equals(etag))) {
                Response notModified = HttpServer.newResponse(mimeType, 11, "");
                notModified.addHeader("ETag", etag);
                return notModified;
            }
            boolean head = session.method == 5;
            long start = 0L;
            // Without a usable range, start is 0 and end is size - 1, the whole file.
            long end = size - 1;
            boolean partial = false;
            String range = (String) headers.get("range");
            // A header with several ranges (a comma) is ignored and the whole file is sent.
            if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
                String spec = range.substring(6).trim();
                int dash = spec.indexOf('-');
                try {
                    // A suffix range "bytes=-500" on a 1000-byte file gives start 500 and end 999;
                    // a suffix larger than the file starts at 0.
                    if (dash == 0) {
                        long suffix = Long.parseLong(spec.substring(1));
                        start = Math.max(0L, size - suffix);
                    } else if (dash > 0) {
                        start = Long.parseLong(spec.substring(0, dash));
                        String last = spec.substring(dash + 1);
                        if (!last.isEmpty()) {
                            // An end past the file is clamped: "bytes=0-5000" on 1000 bytes gives
                            // end 999.
                            end = Math.min(end, Long.parseLong(last));
                        }
                    }
                    // A spec with no dash, or with a number that fails to parse, falls back to the
                    // whole file.
                    partial = dash >= 0;
                } catch (NumberFormatException e) {
                    partial = false;
                    start = 0L;
                    end = size - 1;
                }
                // "bytes=-0" makes start equal size and lands here; for an empty file end is -1,
                // so every range does.
                if (partial && (start >= size || start > end)) {
                    Response unsatisfiable = HttpServer.newResponse("text/plain", 26, "");
                    unsatisfiable.addHeader("Content-Range", "bytes */" + size);
                    return unsatisfiable;
                }
            }
            long length = partial ? end - start + 1 : size;
            InputStream in = null;
            if (!head) {
                in = this.context.getContentResolver().openInputStream(document.uri);
                if (in == null) {
                    return HttpServer.newResponse("text/plain", 29, "INTERNAL ERROR: Cannot open stream");
                }
                long skipped = 0L;
                // skip may move fewer bytes than asked, so it repeats until start is reached and
                // stops when it makes no progress.
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
            }
            // A HEAD reply carries no stream, so its length is set in its own Content-Length
            // header instead.
            Response response = new Response(partial ? 6 : 2, mimeType, in, head ? 0L : length);
            if (head) {
                response.addHeader("Content-Length", String.valueOf(length));
            }
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("ETag", etag);
            if (partial) {
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
            // Double quotes are removed from the name so it cannot end the quoted filename.
            response.addHeader("Content-Disposition", "inline; filename=\"" + document.getName().replace("\"", "") + "\"");
            return response;
        } catch (Exception e) {
            // Any failure while reading the size, type or stream becomes a plain-text error that
            // includes the exception's message.
            return HttpServer.newResponse("text/plain", 15, "FORBIDDEN: Reading file failed: " + e.getMessage());
        }
    }
}
