package dev.seltadex.apps.anexplorer;

import java.nio.file.spi.FileSystemProvider;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Loads the JDK's installed file-system providers before the first test, outside Robolectric's
 * sandbox. Robolectric opens its native runtime's zip through them; loaded there first, with the
 * sandbox's class loader as the thread's, sshd-sftp's SFTP provider fails to start (sshd resolves
 * its security registrar through that loader) and the native runtime does not load.
 */
public class FileSystemProvidersListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        FileSystemProvider.installedProviders();
    }
}
