/*
 * An SFTP server as a RemoteFileSystem, on sshj. Paths are taken from the connection's folder. It
 * logs in with the password, or, when the connection is marked anonymous, with the private key
 * that CreateConnectionFragment stores Base64 in the password column.
 */
package unnamed;

import android.util.Base64;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.sftp.FileAttributes;
import net.schmizz.sshj.sftp.FileMode;
import net.schmizz.sshj.sftp.OpenMode;
import net.schmizz.sshj.sftp.RemoteFile;
import net.schmizz.sshj.sftp.RemoteResourceInfo;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import net.schmizz.sshj.userauth.password.PasswordFinder;

import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * An SFTP file system for one saved connection. connect opens an sshj session and an SFTP channel,
 * and the protected stat, list, read, write, mkdir, delete and move operations then work on paths
 * placed under the connection's folder by remote. connect, onDisconnect and isConnected are
 * synchronized on this object, so the two clients are set or cleared together.
 */
public final class SftpNetworkClient extends AbstractRemoteFileSystem {
   public final ConnectionInfo connectionInfo;
   /**
    * Set only after login and the SFTP channel both succeed, and cleared together on failure or
    * disconnect.
    */
   private SSHClient ssh;
   private SFTPClient sftp;

   public SftpNetworkClient(ConnectionInfo connectionInfo) {
      super("SFTP");
      this.connectionInfo = connectionInfo;
   }

   @Override
   public synchronized boolean connect() {
      // Returns early while the session is still open and authenticated, so repeated calls reuse
      // one session.
      if (this.isConnected()) {
         return true;
      }
      ConnectionInfo info = this.connectionInfo;
      SSHClient client = new SSHClient();
      try {
         // A host's key is kept in the app's known_hosts at the first connection; a later
         // connection that presents another key is refused.
         client.addHostKeyVerifier(new OpenSSHKnownHosts(new File(DocumentsApplication.Companion.getInstance().getFilesDir(), "known_hosts")) {
            @Override
            protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
               try {
                  // If saving the key fails, returning false makes sshj refuse the host for this
                  // connection.
                  this.write(new HostEntry(null, hostname, KeyType.fromKey(key), key));
                  return true;
               } catch (IOException e) {
                  return false;
               }
            }
         });
         // Timeouts are in milliseconds: 15 s to open the socket and 30 s for the established
         // connection.
         client.setConnectTimeout(15000);
         client.setTimeout(30000);
         // A stored port of zero or below falls back to the default port that PortUtils gives for
         // "sftp".
         client.connect(info.host, info.port > 0 ? info.port : PortUtils.defaultPort("sftp"));
         if (info.anonymous) {
            // The password column is decoded from Base64 and read as UTF-8 key text. loadKeys then
            // parses it with no passphrase finder.
            String key = new String(Base64.decode(info.password, Base64.NO_WRAP), StandardCharsets.UTF_8);
            client.authPublickey(info.username, client.loadKeys(key, (String) null, (PasswordFinder) null));
         } else {
            client.authPassword(info.username, info.password);
         }
         // The fields are assigned only after authentication and the SFTP channel have both
         // succeeded, so a failed attempt leaves isConnected false.
         this.sftp = client.newSFTPClient();
         this.ssh = client;
         return true;
      } catch (Exception e) {
         LogUtils.logError("Error connecting: ", e.getMessage(), this.logTag, e);
         // On any failure, the half-opened client is closed and both fields are cleared.
         ProxyCallback.closeQuietly(client);
         this.sftp = null;
         this.ssh = null;
         return false;
      }
   }

   @Override
   public synchronized void onDisconnect() {
      // The SFTP channel is closed before the session it runs on.
      ProxyCallback.closeQuietly(this.sftp);
      ProxyCallback.closeQuietly(this.ssh);
      this.sftp = null;
      this.ssh = null;
   }

   @Override
   public synchronized boolean isConnected() {
      // sftp is checked first, so ssh is never read while null; connect and onDisconnect always
      // set the two fields together.
      return this.sftp != null && this.ssh.isConnected() && this.ssh.isAuthenticated();
   }

   /** The server path of a normalized path: under the connection's folder. */
   private String remote(String path) {
      String root = StringsKt.trimEnd(this.connectionInfo.path, '/');
      // Only trailing slashes of the folder are trimmed. With folder "/home/u/" and path
      // "docs/a.txt" this gives "/home/u/docs/a.txt", and an empty path gives "/home/u". A folder
      // that is empty or only "/" gives "/" for the empty path and "/x" for "x".
      return path.isEmpty() ? (root.isEmpty() ? "/" : root) : root + "/" + path;
   }

   private static RemoteFileInfo toInfo(String path, String name, FileAttributes attributes) {
      // The server's mtime is in seconds, so it is multiplied by 1000 to give milliseconds.
      return new RemoteFileInfo(name, fullPath(path), attributes.getSize(), attributes.getMtime() * 1000L,
              attributes.getType() == FileMode.Type.DIRECTORY, null, 0);
   }

   @Override
   protected RemoteFileInfo stat(String path) throws IOException {
      // statExistence gives null for a missing path, so stat returns null instead of throwing.
      FileAttributes attributes = this.sftp.statExistence(this.remote(path));
      // The name is the part after the last slash, or the whole path when it has none.
      return attributes == null ? null : toInfo(path, StringsKt.substringAfterLast(path, '/', path), attributes);
   }

   @Override
   protected List<RemoteFileInfo> list(String path) throws IOException {
      List<RemoteFileInfo> result = new ArrayList<>();
      for (RemoteResourceInfo file : this.sftp.ls(this.remote(path))) {
         // At the root, a child's path is its name alone; below it, the path is "dir/name".
         result.add(toInfo(path.isEmpty() ? file.getName() : path + "/" + file.getName(), file.getName(), file.getAttributes()));
      }
      return result;
   }

   @Override
   protected InputStream read(String path, long offset) throws IOException {
      final RemoteFile file = this.sftp.open(this.remote(path), EnumSet.of(OpenMode.READ));
      // Reads start at offset, with up to 16 read requests in flight. Closing the wrapper also
      // closes the server file handle.
      return new FilterInputStream(file.new ReadAheadRemoteFileInputStream(16, offset)) {
         @Override
         public void close() throws IOException {
            try {
               super.close();
            } finally {
               file.close();
            }
         }
      };
   }

   @Override
   protected OutputStream write(String path) throws IOException {
      // CREAT and TRUNC make an existing file be overwritten from the start instead of appended
      // to.
      final RemoteFile file = this.sftp.open(this.remote(path), EnumSet.of(OpenMode.WRITE, OpenMode.CREAT, OpenMode.TRUNC));
      // Writes start at offset 0, with up to 16 unconfirmed write requests.
      return new FilterOutputStream(file.new RemoteFileOutputStream(0L, 16)) {
         @Override
         public void write(byte[] b, int off, int len) throws IOException {
            // Passes the whole slice through at once. FilterOutputStream's own version would write
            // it byte by byte.
            this.out.write(b, off, len);
         }

         @Override
         public void close() throws IOException {
            try {
               super.close();
            } finally {
               file.close();
            }
         }
      };
   }

   @Override
   protected boolean mkdir(String path) throws IOException {
      this.sftp.mkdir(this.remote(path));
      // Always returns true; a failure reaches the caller as an IOException from sshj.
      return true;
   }

   @Override
   protected boolean delete(String path, boolean isDirectory) throws IOException {
      if (!isDirectory) {
         this.sftp.rm(this.remote(path));
         return true;
      }
      // A folder is emptied depth first, because rmdir only removes an empty folder.
      for (RemoteFileInfo child : this.list(path)) {
         this.delete(path + "/" + child.name, child.isDirectory);
      }
      this.sftp.rmdir(this.remote(path));
      return true;
   }

   @Override
   protected boolean move(String path, String newPath) throws IOException {
      // Both the old and the new path are mapped under the connection's folder.
      this.sftp.rename(this.remote(path), this.remote(newPath));
      return true;
   }
}
