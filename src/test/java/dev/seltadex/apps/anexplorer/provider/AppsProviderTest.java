/*
 * Installs three packages in Robolectric's package manager, all pointing at one small file, one of
 * them flagged as a system app. It then lists the apps root through the content resolver by the
 * root's authority and document id. Only the two non-system apps appear, with ids of the form
 * "apps:" plus the package name. Opening one of those documents reads the bytes of its APK path.
 */
package dev.seltadex.apps.anexplorer.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import unnamed.RootInfo;
import unnamed.StorageRoot;

/** The apps root (AppsProvider through the content resolver) lists the installed apps; an app reads as its APK. */
@RunWith(RobolectricTestRunner.class)
public class AppsProviderTest {

    /**
     * Builds the minimal PackageInfo the listing and opening rely on. sourceDir and
     * publicSourceDir both point at apk, and flags decides whether the app counts as a system app.
     */
    private static PackageInfo app(String packageName, File apk, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        return info;
    }

    @Test
    public void appsRootListsTheInstalledApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("apps").toFile();
        File apk = new File(dir, "base.apk");
        // The four bytes are the ZIP local-file signature, so the file begins as an APK does;
        // every test package shares this one file.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        shadowOf(context.getPackageManager()).installPackage(app("org.example.notes", apk, 0));
        shadowOf(context.getPackageManager()).installPackage(app("org.example.maps", apk, 0));
        shadowOf(context.getPackageManager()).installPackage(app("org.example.system", apk, ApplicationInfo.FLAG_SYSTEM));

        // Clears StorageRoot's cached roots so the apps root is read after these installs.
        StorageRoot.clearCache();
        RootInfo root = new StorageRoot().getAppsRoot();
        assertEquals(AppsProvider.AUTHORITY, root.authority);
        ContentResolver resolver = context.getContentResolver();
        Set<String> ids = new HashSet<>();
        // The null cast picks the Bundle overload of query. Ids go into a set, so the checks do
        // not depend on order or on other installed packages.
        try (Cursor cursor = resolver.query(DocumentsContract.buildChildDocumentsUri(root.authority, root.documentId), null, (android.os.Bundle) null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)));
            }
        }
        assertTrue(ids.contains("apps:org.example.notes"));
        assertTrue(ids.contains("apps:org.example.maps"));
        // The FLAG_SYSTEM package is left out of the listing.
        assertTrue(!ids.contains("apps:org.example.system"));

        Uri notes = DocumentsContract.buildDocumentUri(root.authority, "apps:org.example.notes");
        try (InputStream in = resolver.openInputStream(notes)) {
            byte[] read = new byte[4];
            // One read returning 4 and matching the written bytes shows the document streams the
            // whole APK file.
            assertEquals(4, in.read(read));
            assertArrayEquals(new byte[]{'P', 'K', 3, 4}, read);
        }
    }
}
