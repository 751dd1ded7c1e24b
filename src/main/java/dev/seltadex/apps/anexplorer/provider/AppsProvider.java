package dev.seltadex.apps.anexplorer.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import dev.seltadex.apps.anexplorer.free.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The installed apps as documents (authority ...free.apps.documents, which PackageReceiver
 * notifies when an app is installed, replaced or removed): one root, "apps", listing the apps
 * that are not part of the system. A document id is the root id, ':' and the package name; a
 * document reads as the app's base APK, and getSplitFiles names the base and split APK files of
 * an app installed as split APKs.
 */
public class AppsProvider extends DocumentsProvider {
    public static final String AUTHORITY = "dev.seltadex.apps.anexplorer.free.apps.documents";
    public static final String ROOT_ID_APPS = "apps";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static final String[] DEFAULT_ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID};
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, "path"};

    /** The package name a document id names: what follows the root id and ':'. */
    public static String getPackageForDocId(String docId) {
        int split = docId.indexOf(':');
        return split < 0 ? docId : docId.substring(split + 1);
    }

    /** The base APK and the split APK files of the app the document id names; empty when it is not installed. */
    public static ArrayList<File> getSplitFiles(Context context, String docId) {
        ArrayList<File> files = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPackageForDocId(docId), 0);
            if (info.publicSourceDir != null) {
                files.add(new File(info.publicSourceDir));
            }
            if (info.splitPublicSourceDirs != null) {
                for (String split : info.splitPublicSourceDirs) {
                    files.add(new File(split));
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Root.COLUMN_ROOT_ID, ROOT_ID_APPS);
        row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY);
        row.add(Root.COLUMN_ICON, R.drawable.logo_plain);
        row.add(Root.COLUMN_TITLE, getContext().getString(R.string.root_apps));
        row.add(Root.COLUMN_DOCUMENT_ID, ROOT_ID_APPS + ":");
        return result;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        String packageName = getPackageForDocId(documentId);
        if (packageName.isEmpty()) {
            MatrixCursor.RowBuilder row = result.newRow();
            row.add(Document.COLUMN_DOCUMENT_ID, documentId);
            row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
            row.add(Document.COLUMN_DISPLAY_NAME, getContext().getString(R.string.root_apps));
            row.add(Document.COLUMN_FLAGS, 0);
            return result;
        }
        try {
            includePackage(result, getContext().getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("No app " + packageName);
        }
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                includePackage(result, info);
            }
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getPackageForDocId(documentId), 0);
            return ParcelFileDescriptor.open(new File(info.publicSourceDir), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new FileNotFoundException("No APK for " + documentId);
        }
    }

    private void includePackage(MatrixCursor result, PackageInfo info) {
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo app = info.applicationInfo;
        CharSequence label = app != null ? app.loadLabel(pm) : null;
        File apk = app != null && app.publicSourceDir != null ? new File(app.publicSourceDir) : null;
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, ROOT_ID_APPS + ":" + info.packageName);
        row.add(Document.COLUMN_MIME_TYPE, APK_MIME_TYPE);
        row.add(Document.COLUMN_DISPLAY_NAME, label != null ? label.toString() : info.packageName);
        row.add(Document.COLUMN_LAST_MODIFIED, info.lastUpdateTime);
        row.add(Document.COLUMN_FLAGS, 0);
        row.add(Document.COLUMN_SIZE, apk != null && apk.isFile() ? apk.length() : null);
        row.add("path", apk != null ? apk.getAbsolutePath() : null);
    }
}
