/*
 * The web app's files: the assets' web.zip unpacked into files/web, unpacked again when the
 * folder is empty or the stored bundle version (pref_web_bundle_version) is not this build's.
 * This is the app part of WebBundleManager (getWebBundleDir, extractBundle), whose other parts
 * are merged library code that stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.FilesKt;

/**
 * Used through INSTANCE; getWebBundleDir synchronizes on it, so two callers of that method never
 * extract at the same time.
 */
public final class WebBundle {
    public static final WebBundle INSTANCE = new WebBundle();

    /**
     * Last folder handed out; reused while it still exists and lists entries, so later calls can
     * skip the preference read.
     */
    public static volatile File cachedBundleDir;

    /**
     * On a first run the stored version reads -1, which differs from 60901, so the bundle is
     * extracted and 60901 is stored; later calls extract again only if the folder is missing or
     * empty.
     */
    public synchronized File getWebBundleDir(Context context) {
        File cached = cachedBundleDir;
        if (cached != null && cached.exists()) {
            String[] entries = cached.list();
            if (entries != null && entries.length != 0) {
                return cached;
            }
        }
        File versionDir = new File(context.getFilesDir(), "web");
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        int savedVersion = prefs.getInt("pref_web_bundle_version", -1);
        String[] files;
        // Re-extract when the directory is missing or empty, or the stored bundle version differs
        if (!versionDir.exists() || (files = versionDir.list()) == null || files.length == 0 || savedVersion != 60901) {
            extractBundle(context, versionDir);
            // Stored even when extraction failed, since extractBundle catches its errors and
            // deletes the folder; the missing folder makes the next call extract again.
            prefs.edit().putInt("pref_web_bundle_version", 60901).apply();
        }
        // Set even when the folder is missing; the fast path's exists check then falls through.
        cachedBundleDir = versionDir;
        return versionDir;
    }

    public static void extractBundle(Context context, File versionDir) {
        try {
            if (versionDir.exists()) {
                // Clearing first leaves no files from an older bundle behind.
                FilesKt.deleteRecursively(versionDir);
            }
            versionDir.mkdirs();

            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open("web.zip");
                 ZipInputStream zipStream = new ZipInputStream(inputStream)) {
                ZipEntry entry = zipStream.getNextEntry();
                String canonicalDestinationPath = versionDir.getCanonicalPath();
                byte[] buffer = new byte[8192];

                while (entry != null) {
                    File targetFile = new File(versionDir, entry.getName());
                    // Canonical paths resolve .. segments, so an entry named ../x lands in files/x
                    // and fails the check below; the separator suffix stops a sibling such as
                    // files/web2 from passing as inside files/web.
                    String targetPath = targetFile.getCanonicalPath();

                    // Entries resolving outside the destination directory are skipped
                    if (!targetPath.startsWith(canonicalDestinationPath + File.separator)
                            && !targetPath.equals(canonicalDestinationPath)) {
                        Log.w("WebBundleManager", "Zip slip attempt ignored: " + entry.getName());
                        entry = zipStream.getNextEntry();
                        continue;
                    }

                    if (entry.isDirectory()) {
                        targetFile.mkdirs();
                    } else {
                        // Parents are made here because a file entry may come before, or without,
                        // its folder's entry.
                        File parentFile = targetFile.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                            int read;
                            // read returns -1 at the end of the current entry, ending this loop
                            // per entry.
                            while ((read = zipStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }

                    zipStream.closeEntry();
                    entry = zipStream.getNextEntry();
                }
            }
            Log.i("WebBundleManager", "Web bundle extracted successfully to " + versionDir.getAbsolutePath());
        } catch (Exception e) {
            Log.e("WebBundleManager", "Failed to extract web bundle", e);
            // A half-extracted folder is removed, so it never counts as a complete bundle.
            FilesKt.deleteRecursively(versionDir);
        }
    }
}
