/*
 * Every query first calls roots(), which rescans attached mass-storage devices and the disk images
 * listed by UsbDiskImages. It reuses file systems already mounted under the same name, mounts new
 * ones, and forgets those that are gone, keeping the result in devices, which is touched only
 * under roots()'s lock. fileSystemFor picks a root by the text before ':', and getNode walks the
 * path after it one name at a time. Listing and creating build child ids with childId, and
 * isChildDocument checks the same prefix form. Reading copies the whole file into an unlinked
 * cache file.
 */
package dev.seltadex.apps.anexplorer.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.UsbManager;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.util.Log;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileStreamFactory;
import com.github.mjdev.libaums.partition.Partition;

import dev.seltadex.apps.anexplorer.free.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;
import unnamed.FileMimeTypes;
import unnamed.RootInfo;

/**
 * USB mass storage as documents (authority ...free.usbstorage.documents), over libaums: each
 * FAT32 partition of an attached device that the app may use is a root, with the id "usb_", the
 * device name and the partition index. A document id is the root id, ':' and the path below the
 * partition's root folder. getNode hands the libaums file of a document to writers in this
 * process (the text save writes through it).
 */
public class UsbStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = RootInfo.USB_STORAGE_AUTHORITY;

    /**
     * capacity_bytes is an extra column outside the Root constants, filled from the file system's
     * capacity.
     */
    private static final String[] DEFAULT_ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, "capacity_bytes"};
    /**
     * Used when a caller passes a null projection.
     */
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /**
     * Nothing is mounted here; roots() mounts devices on the first query.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /** The mounted file systems of each attached device (or image) by its name; kept while it stays attached. */
    private final Map<String, List<FileSystem>> devices = new LinkedHashMap<>();

    /** Mounts what is newly attached, drops what is gone, and returns the roots by id. */
    private synchronized Map<String, FileSystem> roots() {
        Context context = getContext();
        // Built fresh on each call and holding only the names seen in this scan, so a device
        // detached since the last call drops out when devices is replaced below.
        Map<String, List<FileSystem>> now = new LinkedHashMap<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbMassStorageDevice device : UsbMassStorageDevice.getMassStorageDevices(context)) {
            // Each '/' in the device path becomes '_': a device named /dev/bus/usb/001/002 gets
            // the name usb__dev_bus_usb_001_002.
            String name = "usb_" + device.getUsbDevice().getDeviceName().replace('/', '_');
            List<FileSystem> fileSystems = devices.get(name);
            // A device already in devices is reused without a new permission check or another
            // init.
            if (fileSystems == null) {
                // The user grants access to a device first; until then it is not listed.
                if (usbManager == null || !usbManager.hasPermission(device.getUsbDevice())) {
                    continue;
                }
                try {
                    // init runs once per mount, before the partitions are read; an IOException
                    // skips this device for this scan only, so it is tried again on the next call.
                    device.init();
                    fileSystems = fileSystems(device.getPartitions());
                } catch (IOException e) {
                    Log.w("UsbStorageProvider", "Cannot mount " + name, e);
                    continue;
                }
            }
            now.put(name, fileSystems);
        }
        // Disk images are added the same way, under "usb_" plus the image's key, with no
        // permission check.
        for (Map.Entry<String, File> image : UsbDiskImages.images(context).entrySet()) {
            String name = "usb_" + image.getKey();
            List<FileSystem> fileSystems = devices.get(name);
            if (fileSystems == null) {
                try {
                    fileSystems = fileSystems(UsbDiskImages.partitions(image.getValue()));
                } catch (IOException e) {
                    Log.w("UsbStorageProvider", "Cannot mount " + name, e);
                    continue;
                }
            }
            now.put(name, fileSystems);
        }
        devices.clear();
        devices.putAll(now);
        Map<String, FileSystem> roots = new LinkedHashMap<>();
        for (Map.Entry<String, List<FileSystem>> device : now.entrySet()) {
            for (int i = 0; i < device.getValue().size(); i++) {
                // Root ids number the kept file systems, not the raw partitions: if only
                // partitions 0 and 2 are readable, the roots are name_0 and name_1.
                roots.put(device.getKey() + "_" + i, device.getValue().get(i));
            }
        }
        return roots;
    }

    private static List<FileSystem> fileSystems(List<Partition> partitions) {
        List<FileSystem> fileSystems = new ArrayList<>();
        for (Partition partition : partitions) {
            // Partitions without a file system are skipped, so a device with none yields an empty
            // list and no roots, yet it stays in devices.
            if (partition.getFileSystem() != null) {
                fileSystems.add(partition.getFileSystem());
            }
        }
        return fileSystems;
    }

    private FileSystem fileSystemFor(String documentId) throws FileNotFoundException {
        int split = documentId.indexOf(':');
        // An id without ':' or naming a root not mounted now gives FileNotFoundException; every
        // call rescans the devices through roots().
        FileSystem fs = split < 0 ? null : roots().get(documentId.substring(0, split));
        if (fs == null) {
            throw new FileNotFoundException("No USB root for " + documentId);
        }
        return fs;
    }

    /** The libaums file of a document; null when no file has that path. */
    public UsbFile getNode(String documentId) throws IOException {
        UsbFile file = fileSystemFor(documentId).getRootDirectory();
        String path = documentId.substring(documentId.indexOf(':') + 1);
        // Empty names from a leading, trailing or doubled '/' are skipped, so "usb_x_0:" resolves
        // to the root folder and "usb_x_0:a//b/" to a/b.
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            // Stepping below a plain file gives null, as does a name that search does not find.
            file = file.isDirectory() ? file.search(name) : null;
            if (file == null) {
                return null;
            }
        }
        return file;
    }

    /**
     * Turns both a missing path and any other IOException into FileNotFoundException, the only
     * checked exception the provider methods declare.
     */
    private UsbFile requireNode(String documentId) throws FileNotFoundException {
        try {
            UsbFile file = getNode(documentId);
            if (file == null) {
                throw new FileNotFoundException("Missing file for " + documentId);
            }
            return file;
        } catch (FileNotFoundException e) {
            // Rethrown unchanged, because FileNotFoundException is an IOException and would
            // otherwise be caught and wrapped by the next clause.
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private static String getMimeType(UsbFile file) {
        // The extension is the text after the last '.', or empty when there is none:
        // "notes.tar.gz" looks up "gz".
        return file.isDirectory() ? Document.MIME_TYPE_DIR
                : FileMimeTypes.forExtension(StringsKt.substringAfterLast(file.getName(), '.', ""));
    }

    private static void includeFile(MatrixCursor result, String documentId, UsbFile file) {
        // Files get only the write flag and folders only the create flag; neither offers delete or
        // rename.
        int flags = Document.FLAG_SUPPORTS_WRITE;
        if (file.isDirectory()) {
            flags = Document.FLAG_DIR_SUPPORTS_CREATE;
        }
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_MIME_TYPE, getMimeType(file));
        // The root folder has no name of its own, so its row shows the root id before ':'.
        row.add(Document.COLUMN_DISPLAY_NAME, file.isRoot() ? documentId.substring(0, documentId.indexOf(':')) : file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.isRoot() ? null : file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.getLength());
    }

    private static String childId(String parentDocumentId, String name) {
        // At a root id ending in ':' the name follows directly, elsewhere it follows '/':
        // "usb_x_0:" and "a" give "usb_x_0:a", then "usb_x_0:a" and "b" give "usb_x_0:a/b".
        return parentDocumentId.endsWith(":") ? parentDocumentId + name : parentDocumentId + "/" + name;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        for (Map.Entry<String, FileSystem> entry : roots().entrySet()) {
            FileSystem fs = entry.getValue();
            // A missing or blank volume label falls back to the generic USB title below.
            String label = fs.getVolumeLabel() != null ? fs.getVolumeLabel().trim() : "";
            MatrixCursor.RowBuilder row = result.newRow();
            row.add(Root.COLUMN_ROOT_ID, entry.getKey());
            row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD);
            row.add(Root.COLUMN_ICON, R.drawable.ic_root_usb);
            row.add(Root.COLUMN_TITLE, label.isEmpty() ? getContext().getString(R.string.root_usb) : label);
            // The root's document is its id plus ':' with an empty path, which getNode resolves to
            // the root folder.
            row.add(Root.COLUMN_DOCUMENT_ID, entry.getKey() + ":");
            row.add(Root.COLUMN_AVAILABLE_BYTES, fs.getFreeSpace());
            row.add("capacity_bytes", fs.getCapacity());
        }
        return result;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        includeFile(result, documentId, requireNode(documentId));
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        try {
            for (UsbFile child : requireNode(parentDocumentId).listFiles()) {
                includeFile(result, childId(parentDocumentId, child.getName()), child);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return result;
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        UsbFile parent = requireNode(parentDocumentId);
        try {
            // Only the directory MIME type makes a folder; any other type makes an empty file,
            // which is closed at once.
            if (Document.MIME_TYPE_DIR.equals(mimeType)) {
                parent.createDirectory(displayName);
            } else {
                parent.createFile(displayName).close();
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // The returned id uses displayName unchanged, so it matches the name given to
        // createDirectory or createFile.
        return childId(parentDocumentId, displayName);
    }

    /**
     * A child id must start with the parent id followed by '/', or directly after ':' at a root,
     * so "usb_x_0:ab" is not under "usb_x_0:a"; the check is on the text alone, with no lookup on
     * the device.
     */
    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // A ".." step would lead out of the parent folder, whatever the prefix
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/")
                && !ProviderUtils.hasParentStep(documentId);
    }

    /** Reads a document from a copy of it in the cache, taken when it is opened. */
    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // Only "r" is served; any other mode throws UnsupportedOperationException rather than
        // FileNotFoundException.
        if (!"r".equals(mode)) {
            throw new UnsupportedOperationException("USB documents are written through getNode: " + mode);
        }
        UsbFile file = requireNode(documentId);
        FileSystem fs = fileSystemFor(documentId);
        try {
            // The whole file is copied before the descriptor is returned, so opening takes as long
            // as reading the file and needs that much free cache space.
            File copy = File.createTempFile("usb", null, getContext().getCacheDir());
            try (InputStream in = UsbFileStreamFactory.createBufferedInputStream(file, fs);
                 OutputStream out = new FileOutputStream(copy)) {
                // Reads in chunks of the file system's chunk size until read returns no bytes.
                byte[] buffer = new byte[fs.getChunkSize()];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy removes the partial temp file before the error becomes a
                // FileNotFoundException below.
                copy.delete();
                throw e;
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor keeps the data; the name goes at once.
            copy.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
