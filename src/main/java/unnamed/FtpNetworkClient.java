/*
 * An FTP (or explicit FTPS) server as a RemoteFileSystem, on commons-net. Paths are taken from the
 * connection's folder. Listing and file changes go over one control connection; each read or
 * write stream opens its own, so a transfer never blocks a listing.
 */
package unnamed;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * The long-lived client serves listing, stat, mkdir, delete and move under this object's lock,
 * while read and write each open a separate control connection and never touch that client, which
 * is why those two are not synchronized.
 */
public final class FtpNetworkClient extends AbstractRemoteFileSystem {
   public final ConnectionInfo connectionInfo;
   /**
    * Null until connect succeeds and again after onDisconnect; only the synchronized methods use
    * it.
    */
   private FTPClient client;

   public FtpNetworkClient(ConnectionInfo connectionInfo) {
      super("FTP");
      this.connectionInfo = connectionInfo;
   }

   /** A new control connection, logged in (anonymously when the connection says so); throws when refused. */
   private FTPClient open() throws IOException {
      ConnectionInfo info = this.connectionInfo;
      // The scheme is compared ignoring case, so "FTPS" also gets an FTPSClient; false asks for
      // explicit TLS, negotiated over the plain control port rather than from the first byte.
      FTPClient ftp = StringsKt.startsWith(info.scheme, "ftps", true) ? new FTPSClient(false) : new FTPClient();
      // Set before connect so commands and listings with non-ASCII names are sent and decoded as
      // UTF-8.
      ftp.setControlEncoding(StandardCharsets.UTF_8.name());
      ftp.setConnectTimeout(15000);
      // The connect timeout limits opening the socket (15 s); the default timeout limits each wait
      // for data on it afterwards (30 s).
      ftp.setDefaultTimeout(30000);
      try {
         // A port of 0 or below falls back to the scheme's default port.
         ftp.connect(info.host, info.port > 0 ? info.port : PortUtils.defaultPort(info.scheme));
         // Any reply outside 2xx after connecting counts as refused; the IOException reaches the
         // catch below.
         if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            throw new IOException("FTP server refused connection: " + ftp.getReplyString());
         }
         boolean loggedIn = info.anonymous ? ftp.login("anonymous", "") : ftp.login(info.username, info.password);
         if (!loggedIn) {
            throw new IOException("FTP login failed: " + ftp.getReplyString());
         }
         // PBSZ 0 and PROT P, sent after login, make the data connections encrypted as well as the
         // control connection.
         if (ftp instanceof FTPSClient) {
            ((FTPSClient) ftp).execPBSZ(0L);
            ((FTPSClient) ftp).execPROT("P");
         }
         // Passive mode and binary type are per connection, so every new client sets them; binary
         // keeps bytes unchanged, which the restart offset in read relies on.
         ftp.enterLocalPassiveMode();
         ftp.setFileType(FTP.BINARY_FILE_TYPE);
         return ftp;
      } catch (IOException e) {
         // A failure at any step closes the half-opened client before rethrowing.
         close(ftp);
         throw e;
      }
   }

   /**
    * Logout is tried only on a live connection and its errors are ignored, so disconnect still
    * runs; both the shared client and the per-stream clients end here.
    */
   private static void close(FTPClient ftp) {
      try {
         if (ftp.isConnected()) {
            ftp.logout();
         }
      } catch (IOException ignored) {
      }
      try {
         ftp.disconnect();
      } catch (IOException ignored) {
      }
   }

   @Override
   public synchronized boolean connect() {
      // An existing live client is reused; no second login happens.
      if (this.isConnected()) {
         return true;
      }
      try {
         this.client = this.open();
         return true;
      } catch (Exception e) {
         LogUtils.logError("Error connecting: ", e.getMessage(), this.logTag, e);
         this.client = null;
         return false;
      }
   }

   @Override
   public synchronized void onDisconnect() {
      if (this.client != null) {
         close(this.client);
         this.client = null;
      }
   }

   @Override
   public synchronized boolean isConnected() {
      // A client whose socket has dropped counts as disconnected, so the next connect opens a new
      // one.
      return this.client != null && this.client.isConnected();
   }

   /** The server path of a normalized path: under the connection's folder. */
   private String remote(String path) {
      String root = StringsKt.trimEnd(this.connectionInfo.path, '/');
      // For a connection folder "/pub/", root becomes "/pub": "" maps to "/pub" and "a/b" to
      // "/pub/a/b"; with folder "/" root is empty, so "" maps to "/" and "a" to "/a".
      return path.isEmpty() ? (root.isEmpty() ? "/" : root) : root + "/" + path;
   }

   private static RemoteFileInfo toInfo(String path, FTPFile file) {
      // A listing entry without a timestamp gets 0.
      long modified = file.getTimestamp() != null ? file.getTimestamp().getTimeInMillis() : 0L;
      return new RemoteFileInfo(file.getName(), fullPath(path), file.getSize(), modified, file.isDirectory(), null, 0);
   }

   @Override
   protected synchronized RemoteFileInfo stat(String path) throws IOException {
      // The connection's own folder has no entry in any listing, so it is answered as a folder
      // without asking the server.
      if (path.isEmpty()) {
         return new RemoteFileInfo("", "/", 0L, 0L, true, null, 0);
      }
      String name = StringsKt.substringAfterLast(path, '/', path);
      // The entry is found by listing its parent: "a/b/c" lists "a/b" and looks for "c", while "c"
      // lists the root; no match returns null.
      for (RemoteFileInfo file : this.list(StringsKt.substringBeforeLast(path, '/', ""))) {
         if (file.name.equals(name)) {
            return file;
         }
      }
      return null;
   }

   @Override
   protected synchronized List<RemoteFileInfo> list(String path) throws IOException {
      FTPFile[] files = this.client.listFiles(this.remote(path));
      // A null array or a non-2xx reply after the listing both throw, carrying the server's reply
      // text.
      if (files == null || !FTPReply.isPositiveCompletion(this.client.getReplyCode())) {
         throw new IOException("Cannot list " + path + ": " + this.client.getReplyString());
      }
      List<RemoteFileInfo> result = new ArrayList<>();
      for (FTPFile file : files) {
         // Skipping "." and ".." keeps stat and the recursive delete from meeting the folder
         // itself or its parent.
         if (file == null || file.getName().equals(".") || file.getName().equals("..")) {
            continue;
         }
         // A name given with slashes keeps only its last segment, e.g. "dir/file.txt" becomes
         // "file.txt".
         String name = StringsKt.substringAfterLast(file.getName(), '/', file.getName());
         file.setName(name);
         result.add(toInfo(path.isEmpty() ? name : path + "/" + name, file));
      }
      return result;
   }

   @Override
   protected InputStream read(String path, long offset) throws IOException {
      final FTPClient ftp = this.open();
      // The restart offset makes the server start at that byte; 0 reads from the beginning.
      ftp.setRestartOffset(offset);
      InputStream in;
      try {
         in = ftp.retrieveFileStream(this.remote(path));
      } catch (IOException e) {
         close(ftp);
         throw e;
      }
      if (in == null) {
         // The reply is read before close, because closing sends further commands whose replies
         // replace it.
         String reply = ftp.getReplyString();
         close(ftp);
         throw new IOException("Cannot read " + path + ": " + reply);
      }
      return new FilterInputStream(in) {
         @Override
         public void close() throws IOException {
            try {
               // The data stream must be closed before completePendingCommand, which then reads
               // the transfer's final reply; finally ends the control connection even if either
               // step throws.
               super.close();
               ftp.completePendingCommand();
            } finally {
               FtpNetworkClient.close(ftp);
            }
         }
      };
   }

   @Override
   protected OutputStream write(String path) throws IOException {
      final FTPClient ftp = this.open();
      OutputStream out;
      try {
         out = ftp.storeFileStream(this.remote(path));
      } catch (IOException e) {
         close(ftp);
         throw e;
      }
      if (out == null) {
         String reply = ftp.getReplyString();
         close(ftp);
         throw new IOException("Cannot write " + path + ": " + reply);
      }
      return new FilterOutputStream(out) {
         @Override
         public void write(byte[] b, int off, int len) throws IOException {
            this.out.write(b, off, len);
         }

         @Override
         public void close() throws IOException {
            try {
               super.close();
               // Only after the data stream is closed does the server report whether the upload
               // was stored; a refusal surfaces here as an IOException from close.
               if (!ftp.completePendingCommand()) {
                  throw new IOException("Cannot write " + path + ": " + ftp.getReplyString());
               }
            } finally {
               FtpNetworkClient.close(ftp);
            }
         }
      };
   }

   @Override
   protected synchronized boolean mkdir(String path) throws IOException {
      // A refusal returns false instead of throwing.
      return this.client.makeDirectory(this.remote(path));
   }

   @Override
   protected synchronized boolean delete(String path, boolean isDirectory) throws IOException {
      if (!isDirectory) {
         return this.client.deleteFile(this.remote(path));
      }
      // A folder is emptied depth first before its own removal; the first child that cannot be
      // deleted stops the walk and returns false, and children already deleted stay deleted.
      for (RemoteFileInfo child : this.list(path)) {
         if (!this.delete(path + "/" + child.name, child.isDirectory)) {
            return false;
         }
      }
      return this.client.removeDirectory(this.remote(path));
   }

   @Override
   protected synchronized boolean move(String path, String newPath) throws IOException {
      // Both names go through remote, so a move stays under the connection's folder.
      return this.client.rename(this.remote(path), this.remote(newPath));
   }
}
