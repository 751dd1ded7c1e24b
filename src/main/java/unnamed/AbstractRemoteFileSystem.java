package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.List;

import kotlin.text.StringsKt;

public abstract class AbstractRemoteFileSystem implements RemoteFileSystem {
   public final String logTag;
   public final ExpiringCache cache;

   public AbstractRemoteFileSystem(String logTag) {
      this.logTag = logTag;
      this.cache = new ExpiringCache(60000L);
   }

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
      this.onDisconnect();
   }

   public void onDisconnect() {
   }

   @Override
   public final void release() {
      this.onDisconnect();
   }

   public final void requireConnection() {
      try {
         this.connect();
         throw new IOException("Not connected to FTP server");
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final OutputStream openOutputStream(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean createFile(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final InputStream openInputStream(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean isConnected() {
      return false;
   }

   @Override
   public final RemoteFileInfo getFileInfo(String path) {
      ExpiringCache cache = this.cache;
      RemoteFileInfo cached = (RemoteFileInfo) cache.get(path);
      if (cached != null) {
         return cached;
      }

      cached = (RemoteFileInfo) cache.get(normalizePath(path));
      if (cached != null) {
         return cached;
      }

      String name = StringsKt.removeSuffix(path, "/");
      RemoteFileInfo fallback = new RemoteFileInfo(StringsKt.substringAfterLast(name, '/', name), path, 0L, 0L, FileTypeChecker.isDirectoryPath(path), null, 236);

      try {
         this.requireConnection();
         throw null;
      } catch (Exception e) {
         return fallback;
      }
   }

   @Override
   public final List listFiles(String path) {
      normalizePath(path);
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean createDirectory(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean rename(String oldPath, String newPath) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean uploadFile(Context context, RemoteFileInfo remoteFile, DocumentFileBase documentFile) {
      String path = remoteFile.path;

      try {
         String filePath = normalizePath(LogUtils.concat(path, documentFile.getName(), ""));

         try {
            Paths.get("/", StringsKt.trim((CharSequence) filePath).toString());
         } catch (Exception e) {
            Log.e(this.logTag, "Error resolving file: " + filePath, e);
         }

         InputStream inputStream = context.getContentResolver().openInputStream(documentFile.uri);
         if (inputStream == null) {
            Log.e(this.logTag, "Input stream is null for file: " + documentFile.getName());
            return false;
         }

         inputStream.close();
         String parentPath = normalizePath(path);
         int slashIndex = parentPath.indexOf('/');
         this.cache.remove(slashIndex > 0 ? parentPath.substring(0, slashIndex) : "");
         return true;
      } catch (Exception e) {
         LogUtils.logError("Error uploading file: ", e.getMessage(), this.logTag, e);
         return false;
      }
   }

   @Override
   public final RemoteFileInfo statPath(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final boolean deleteFile(String path) {
      this.requireConnection();
      throw null;
   }

   @Override
   public final InputStream openInputStreamAt(long position, String path) {
      this.requireConnection();
      throw null;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
