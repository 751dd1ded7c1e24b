/*
 * Runs an smbd process on loopback for tests, with its config, state, logs and password database
 * under a fresh temporary folder, and one writable share whose folder the test fills. The
 * constructor builds the folders, picks a port, writes smb.conf, adds the current user with
 * pdbedit, then starts smbd and polls until a TCP connection to the port succeeds. dir, share,
 * port, user and password are what a test reads to connect. close() stops smbd and every other
 * process whose command line contains this config's path, so each instance must be closed.
 */
package dev.seltadex.apps.anexplorer.network;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debian's smbd on loopback, on a free port, with its own config, state and passdb in a temporary
 * folder and one writable share "share" whose folder the test fills. The login is the user the
 * tests run as, with the password given.
 */
final class SmbServer implements AutoCloseable {
    /**
     * Temporary root holding smb.conf, every Samba directory, the share folder and the pdbedit and
     * smbd logs.
     */
    final File dir;
    final File share;
    final int port;
    /**
     * The JVM's user.name, registered in the password database as the login.
     */
    final String user = System.getProperty("user.name");
    final String password;
    private final Process smbd;
    /**
     * Also the marker close() looks for in process command lines, since each instance has its own
     * config path.
     */
    private final File conf;

    SmbServer(String password) throws Exception {
        this.password = password;
        dir = Files.createTempDirectory("smbd").toFile();
        share = new File(dir, "share");
        // Every folder the config names is created up front under dir; "share" doubles as the
        // share's path.
        for (String name : new String[]{"share", "private", "lock", "state", "cache", "pid", "ncalrpc"}) {
            new File(dir, name).mkdirs();
        }
        // Binding port 0 on loopback lets the OS pick a free port; the socket is closed again
        // before smbd binds it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        String d = dir.getAbsolutePath();
        conf = new File(dir, "smb.conf");
        // Standalone server bound only to the loopback interface on the chosen port, with every
        // directory and the tdbsam passdb kept under dir. Printing is off. "map to guest = never"
        // makes a wrong login fail instead of being treated as a guest.
        Files.write(conf.toPath(), ("[global]\n"
                + "server role = standalone server\n"
                + "interfaces = 127.0.0.1\n"
                + "bind interfaces only = yes\n"
                + "smb ports = " + port + "\n"
                + "private dir = " + d + "/private\n"
                + "lock directory = " + d + "/lock\n"
                + "state directory = " + d + "/state\n"
                + "cache directory = " + d + "/cache\n"
                + "pid directory = " + d + "/pid\n"
                + "ncalrpc dir = " + d + "/ncalrpc\n"
                + "passdb backend = tdbsam:" + d + "/private/passdb.tdb\n"
                + "log file = " + d + "/smbd.log\n"
                + "load printers = no\n"
                + "printcap name = /dev/null\n"
                + "disable spoolss = yes\n"
                + "map to guest = never\n"
                + "[share]\n"
                + "path = " + share.getAbsolutePath() + "\n"
                + "read only = no\n").getBytes(StandardCharsets.UTF_8));
        // The absolute path is used when it exists, otherwise the PATH lookup. "-a -u user" adds
        // the user and "-t" makes pdbedit read the password from standard input. Output and errors
        // both go to pdbedit.log, which the failure message quotes.
        Process pdbedit = new ProcessBuilder(new File("/usr/bin/pdbedit").exists() ? "/usr/bin/pdbedit" : "pdbedit", "-s", conf.getPath(), "-a", "-u", user, "-t")
                .redirectErrorStream(true).redirectOutput(new File(dir, "pdbedit.log")).start();
        try (OutputStream in = pdbedit.getOutputStream()) {
            // The password is sent twice, each time ending in a newline, as a new password and its
            // confirmation. Closing the stream ends pdbedit's input.
            in.write((password + "\n" + password + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (pdbedit.waitFor() != 0) {
            throw new IOException("pdbedit failed: " + new String(Files.readAllBytes(new File(dir, "pdbedit.log").toPath())));
        }
        // --foreground keeps the started process as the server itself, so destroy() and isAlive()
        // act on smbd. --debug-stdout sends its log into smbd.out, which is quoted if startup
        // fails.
        smbd = new ProcessBuilder(new File("/usr/sbin/smbd").exists() ? "/usr/sbin/smbd" : "smbd", "-s", conf.getPath(), "--foreground", "--debug-stdout")
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        // Each try connects with a 200 ms timeout and sleeps 100 ms after a failure. It gives up
        // once smbd has exited or at the failure with i = 101, which makes 102 failed tries.
        // Giving up calls close() first, so no helper process is left running.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                break;
            } catch (IOException e) {
                if (i > 100 || !smbd.isAlive()) {
                    close();
                    throw new IOException("smbd did not start: " + new String(Files.readAllBytes(new File(dir, "smbd.out").toPath())));
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Ends smbd and the helpers it starts (samba-dcerpcd, which leaves smbd's process tree, and its
     * rpcd_* workers): every process whose command line names this server's config.
     */
    @Override
    public void close() throws Exception {
        // smbd is destroyed and awaited first. The process list is then copied into an array
        // before anything is destroyed, and each match gets up to 10 seconds to exit; get() throws
        // a TimeoutException past that. A process whose command line cannot be read counts as ""
        // and is skipped.
        smbd.destroy();
        smbd.waitFor();
        for (ProcessHandle process : ProcessHandle.allProcesses()
                .filter(process -> process.info().commandLine().orElse("").contains(conf.getPath())).toArray(ProcessHandle[]::new)) {
            process.destroy();
            process.onExit().get(10, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
