/*
 * Describes one document addressed by a Uri. Its name, size, modification time, type and MIME type
 * are filled lazily from one metadata query, and its capability flags from a separate lazy query.
 * Values passed to a constructor only act as defaults: the first getter that runs loadMetadata
 * replaces them with the queried values, at most once. Subclasses supply listing, lookup, creation
 * and renaming, and createChild and findChild route into those abstract methods. getName and
 * getMimeType also fill empty values from the Uri path or from the name's extension.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public abstract class DocumentFileBase {
   public String mimeType;
   public long size;
   // Lazily computed capabilities of the document
   public final Lazy metadata;
   public String name;
   public int type;
   public DocumentFileBase parent;
   public long lastModified;
   public Uri uri;
   public boolean metadataLoaded;
   public final Context context;

   public DocumentFileBase(Context context, Uri uri, String name, long size, long lastModified, int type, String mimeType) {
      this.context = context;
      this.name = name;
      this.size = size;
      this.lastModified = lastModified;
      this.type = type;
      this.mimeType = mimeType;
      // The lambda reads this.uri when it first runs, not now, so assigning uri on the next line
      // still reaches the capability query.
      this.metadata = LazyKt.lazy(() -> DocumentCapabilities.query(this.context, this.uri));
      this.uri = uri;
   }

   public DocumentFileBase(Context context, File file) {
      // Builds from a local File: its name, length and modification time become the defaults, type
      // is -1, and the MIME type comes from FileMimeTypes.
      this(context, Uri.fromFile(file), file.getName(), file.length(), file.lastModified(), -1, FileMimeTypes.getMimeType(file));
   }

   /**
    * The capability getters read the lazily queried DocumentCapabilities and never trigger
    * loadMetadata.
    */
   public boolean isDirectory() {
      return this.capabilities().isDirectory();
   }

   public final long lastModified() {
      this.loadMetadata();
      return this.lastModified;
   }

   public long length() {
      this.loadMetadata();
      return this.size;
   }

   public boolean canRead() {
      return this.capabilities().canRead();
   }

   public boolean canWrite() {
      return this.capabilities().canWrite();
   }

   public abstract int getChildCount();

   public abstract DocumentFileBase createDirectory(String displayName);

   public abstract DocumentFileBase createFile(String mimeType, String displayName);

   public boolean canDelete() {
      return this.capabilities().canDelete();
   }

   public boolean canRename() {
      return this.capabilities().canRename();
   }

   public abstract DocumentFileBase findFile(String displayName);

   /**
    * Returns the text after the last '.' of getName(), or an empty string when there is no dot;
    * for example, "photo.jpg" gives "jpg".
    */
   public String getBaseName() {
      return StringsKt.substringAfterLast(this.getName(), '.', "");
   }

   public final DocumentCapabilities capabilities() {
      return (DocumentCapabilities)this.metadata.getValue();
   }

   /**
    * Only an empty stored MIME type falls back to FileMimeTypes.forExtension on the getBaseName
    * result. That result is cached in mimeType, so the lookup runs once.
    */
   public final String getMimeType() {
      this.loadMetadata();
      if (this.mimeType.length() == 0) {
         this.mimeType = FileMimeTypes.forExtension(this.getBaseName());
      }

      return this.mimeType;
   }

   public final void loadMetadata() {
      if (!this.metadataLoaded) {
         DocumentMetadata info = BaseFailure.queryMetadata(this.context, this.uri);
         // The flag is set before the result is applied, so a null result is not retried and the
         // constructor-supplied fields stay in place.
         this.metadataLoaded = true;
         if (info != null) {
            this.name = info.getName();
            this.size = info.getSize();
            this.lastModified = info.getLastModified();
            this.mimeType = info.getMimeType();
            this.type = info.getType();
         }
      }

   }

   public boolean isVirtual() {
      return this.capabilities().isVirtual();
   }

   public abstract ArrayList listFiles();

   public abstract boolean renameTo(String displayName);

   public final String getName() {
      this.loadMetadata();
      // Only an empty name falls back to the Uri: the last path segment is cut after its last '/'
      // and then URI-decoded. For example, "docs/a%20b.txt" becomes "a b.txt"; a missing segment
      // yields an empty name.
      if (this.name.length() == 0) {
         String segment = this.uri.getLastPathSegment();
         label28: {
            if (segment != null) {
               String lastPart = StringsKt.substringAfterLast(segment, '/', segment);
               if (lastPart != null) {
                  segment = lastPart;
                  break label28;
               }
            }

            segment = "";
         }

         this.name = Uri.decode(segment);
      }

      return this.name;
   }

   public final long getSize() {
      this.loadMetadata();
      return this.size;
   }

   public final void loadInfo() {
      this.loadMetadata();
   }

   /**
    * Images, videos, audio files and APKs get thumbnails.
    */
   public boolean isThumbnailable() {
      String type = this.getMimeType();
      return type.startsWith("image/") || type.startsWith("video/") || type.startsWith("audio/")
            || type.equals("application/vnd.android.package-archive");
   }

   public DocumentFileBase findChild(String displayName) {
      return this.findFile(displayName);
   }

   public DocumentFileBase createChild(String mimeType, String displayName) {
      // The directory MIME type selects createDirectory; any other type, including null, goes to
      // createFile.
      if ("vnd.android.document/directory".equals(mimeType)) {
         return this.createDirectory(displayName);
      }
      return this.createFile(mimeType, displayName);
   }
}
