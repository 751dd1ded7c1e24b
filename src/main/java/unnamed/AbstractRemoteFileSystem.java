/*
 * Routes every RemoteFileSystem call for one protocol through the same steps. The call first
 * ensures a connection with requireConnection, then normalizes the path and hands it to one of the
 * abstract protocol steps a subclass implements. stat and list results are stored in the shared
 * cache, keyed by normalized path. Calls that change a path first drop that path and its parent
 * from the cache, so later lookups go back to the server. Connection failures from
 * requireConnection escape the calls that invoke it outside their try block, such as listFiles,
 * statPath and deleteFile, rather than becoming empty results.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/*
 * The base of the FTP and SFTP clients: connects on demand, keeps a 60 s cache of file info, turns
 * failures into null, false or an empty list, and leaves each protocol step to its subclass.
 */
public abstract class AbstractRemoteFileSystem implements RemoteFileSystem {
   public final String logTag;
   public final ExpiringCache cache;

   public AbstractRemoteFileSystem(String logTag) {
      this.logTag = logTag;
      this.cache = new ExpiringCache(60000L);
   }

   /**
    * Trims whitespace and removes at most one leading slash, giving the form used as cache key.
    * For example " /a/b " becomes "a/b", "/" or "" becomes "", "//a" becomes "/a", and a trailing
    * slash is kept, so "/a/" becomes "a/".
    */
   public static String normalizePath(String path) {
      path = StringsKt.trim((CharSequence) path).toString();
      if (path.length() != 0 && !path.equals("/")) {
         if (StringsKt.startsWith(path, "/", false)) {
            path = path.substring(1);
         }

         return path;
      } else {
         return "";
      }
   }

   @Override
   public final void disconnect() {
      // Both disconnect and release only run the onDisconnect hook, so a subclass changes both by
      // overriding that one method.
      this.onDisconnect();
   }

   /**
    * Does nothing by default; subclasses override it to close their session.
    */
   public void onDisconnect() {
   }

   @Override
   public final void release() {
      this.onDisconnect();
   }

   // The protocol's own steps, on paths from normalizePath (relative to the connection's folder).

   /** The file's info; null when it is not there. */
   protected abstract RemoteFileInfo stat(String path) throws IOException;

   protected abstract List<RemoteFileInfo> list(String path) throws IOException;

   protected abstract InputStream read(String path, long offset) throws IOException;

   protected abstract OutputStream write(String path) throws IOException;

   protected abstract boolean mkdir(String path) throws IOException;

   protected abstract boolean delete(String path, boolean isDirectory) throws IOException;

   protected abstract boolean move(String path, String newPath) throws IOException;

   /** The path with a leading slash, as RemoteFileInfo keeps it. */
   public static String fullPath(String path) {
      // Prefixes the normalized path with one slash: " a/b" gives "/a/b" and "" gives "/".
      return "/" + normalizePath(path);
   }

   /** Connects when not connected; throws when that fails. */
   public final void requireConnection() {
      // connect is tried only when isConnected reports false. A false result becomes an
      // IOException, and that or anything connect throws is rethrown unchecked, so callers need no
      // throws clause.
      try {
         if (!this.isConnected() && !this.connect()) {
            throw new IOException("Not connected to " + this.logTag + " server");
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Removes the entry for the path and the entry for its parent folder, the text before the last
    * slash, or "" for a top-level name. For example "/a/b/c" drops "a/b/c" and "a/b", while "/x"
    * drops "x" and "".
    */
   private void forget(String path) {
      String normalized = normalizePath(path);
      this.cache.remove(normalized);
      this.cache.remove(StringsKt.substringBeforeLast(normalized, '/', ""));
   }

   @Override
   public final OutputStream openOutputStream(String path) throws IOException {
      this.requireConnection();
      // Cached info is dropped before writing so a later getFileInfo cannot return the old size.
      this.forget(path);
      return this.write(normalizePath(path));
   }

   @Override
   public final boolean createFile(String path) {
      try {
         // Opens and closes the stream at once, writing no bytes. Because openOutputStream runs
         // inside the try, a connection failure here also yields false.
         this.openOutputStream(path).close();
         return true;
      } catch (Exception e) {
         LogUtils.logError("Error creating file: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   @Override
   public final InputStream openInputStream(String path) {
      return this.openInputStreamAt(0L, path);
   }

   @Override
   public abstract boolean isConnected();

   @Override
   public final RemoteFileInfo getFileInfo(String path) {
      ExpiringCache cache = this.cache;
      // The raw path is tried first and then its normalized form, because entries are stored under
      // normalized keys. After that comes a stat round trip.
      RemoteFileInfo cached = (RemoteFileInfo) cache.get(path);
      if (cached != null) {
         return cached;
      }

      cached = (RemoteFileInfo) cache.get(normalizePath(path));
      if (cached != null) {
         return cached;
      }

      String name = StringsKt.removeSuffix(path, "/");
      // Built before the lookup so the method never returns null: one trailing slash is stripped
      // and the last segment becomes the name, so "/dir/sub/" is named "sub" and "file" stays
      // "file". Size and time are 0, and directory-ness comes from the path's form.
      RemoteFileInfo fallback = new RemoteFileInfo(StringsKt.substringAfterLast(name, '/', name), path, 0L, 0L, FileTypeChecker.isDirectoryPath(path), null, 236);

      try {
         // statPath caches a found entry. A null result or an exception, including a failed
         // connection, yields the guessed fallback.
         RemoteFileInfo info = this.statPath(path);
         return info != null ? info : fallback;
      } catch (Exception e) {
         return fallback;
      }
   }

   @Override
   public final List listFiles(String path) {
      String normalized = normalizePath(path);
      this.requireConnection();
      try {
         // Each listed entry is cached under its own normalized path, so getFileInfo on a child
         // within the next minute needs no round trip. An empty list on error looks the same as an
         // empty folder.
         List<RemoteFileInfo> files = this.list(normalized);
         for (RemoteFileInfo file : files) {
            this.cache.put(normalizePath(file.path), file);
         }
         return files;
      } catch (Exception e) {
         LogUtils.logError("Error listing files: ", e.getMessage(), this.logTag, e);
         return new ArrayList<>();
      }
   }

   @Override
   public final boolean createDirectory(String path) {
      this.requireConnection();
      try {
         this.forget(path);
         return this.mkdir(normalizePath(path));
      } catch (Exception e) {
         LogUtils.logError("Error creating directory: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   @Override
   public final boolean rename(String oldPath, String newPath) {
      this.requireConnection();
      try {
         // Both paths and both parent folders are forgotten, since the move changes the contents
         // of each.
         this.forget(oldPath);
         this.forget(newPath);
         return this.move(normalizePath(oldPath), normalizePath(newPath));
      } catch (Exception e) {
         LogUtils.logError("Error renaming file: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   /** Copies the document into the folder remoteFile. */
   @Override
   public final boolean uploadFile(Context context, RemoteFileInfo remoteFile, DocumentFileBase documentFile) {
      String path = remoteFile.path;

      try {
         // Joins the folder path and the document name with exactly one slash: folder "/docs/" and
         // name "a.txt" give "docs/a.txt".
         String filePath = normalizePath(StringsKt.removeSuffix(path, "/") + "/" + documentFile.getName());

         try {
            Paths.get("/", StringsKt.trim((CharSequence) filePath).toString());
         } catch (Exception e) {
            Log.e(this.logTag, "Error resolving file: " + filePath, e);
         }

         InputStream inputStream = context.getContentResolver().openInputStream(documentFile.uri);
         // The content resolver returns null when the provider gives no stream, so nothing is
         // opened on the server in that case.
         if (inputStream == null) {
            Log.e(this.logTag, "Input stream is null for file: " + documentFile.getName());
            return false;
         }

         // Both streams are closed even when copying fails, the output before the input.
         try (InputStream in = inputStream; OutputStream out = this.openOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            // Copying stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
               out.write(buffer, 0, n);
            }
         }
         return true;
      } catch (Exception e) {
         LogUtils.logError("Error uploading file: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   @Override
   public final RemoteFileInfo statPath(String path) {
      this.requireConnection();
      try {
         // Only found entries are cached; a missing path is not, so each lookup of it queries the
         // server again.
         RemoteFileInfo info = this.stat(normalizePath(path));
         if (info != null) {
            this.cache.put(normalizePath(path), info);
         }
         return info;
      } catch (Exception e) {
         LogUtils.logError("Error getting file: ", e.getMessage(), this.logTag, e);
         return null;
      }
   }

   @Override
   public final boolean deleteFile(String path) {
      this.requireConnection();
      try {
         // The stat tells delete whether to remove a directory or a file. A missing path returns
         // false without calling delete, and the cache entries are dropped either way.
         RemoteFileInfo info = this.stat(normalizePath(path));
         this.forget(path);
         return info != null && this.delete(normalizePath(path), info.isDirectory);
      } catch (Exception e) {
         LogUtils.logError("Error deleting file: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   @Override
   public final InputStream openInputStreamAt(long position, String path) {
      this.requireConnection();
      try {
         // Returns null on any read failure; openInputStream is this call with offset 0.
         return this.read(normalizePath(path), position);
      } catch (Exception e) {
         LogUtils.logError("Error opening file: ", e.getMessage(), this.logTag, e);
         return null;
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
