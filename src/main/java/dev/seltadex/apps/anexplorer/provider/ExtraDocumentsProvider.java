package dev.seltadex.apps.anexplorer.provider;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.seltadex.apps.anexplorer.free.R;
import unnamed.StorageDirectorySupplier;

/**
 * The quick-access folders of well-known apps and system places (authority
 * ...free.extra.documents): each folder that StorageDirectorySupplier names and that exists on
 * the device is a root, with the lower-case app name as its id.
 */
public class ExtraDocumentsProvider extends ExternalStorageProvider {
    // The folder kinds StorageDirectorySupplier.get() serves, by root id.
    private static final String[] ROOT_IDS = {"whatsapp", "telegram", "instagram", "twitter", "viber",
            "wechat", "screenshots", "bluetooth", "downloads"};
    private static final byte[] FOLDER_TYPES = {14, 15, 16, 0, 9, 10, 13, 12, 11};
    private static final int[] TITLES = {R.string.root_whatsapp, R.string.root_telegram, R.string.root_instagram,
            R.string.root_twitter, R.string.root_viber, R.string.root_wechat, R.string.root_screenshots,
            R.string.root_bluetooth, R.string.root_downloads};

    @Override
    protected Map<String, File> roots() {
        Map<String, File> roots = new LinkedHashMap<>();
        for (int i = 0; i < ROOT_IDS.length; i++) {
            File folder = new File(new StorageDirectorySupplier(FOLDER_TYPES[i]).get());
            if (folder.isDirectory()) {
                roots.put(ROOT_IDS[i], folder);
            }
        }
        return roots;
    }

    @Override
    protected String getRootTitle(String rootId) {
        for (int i = 0; i < ROOT_IDS.length; i++) {
            if (ROOT_IDS[i].equals(rootId)) {
                return getContext().getString(TITLES[i]);
            }
        }
        return rootId;
    }
}
