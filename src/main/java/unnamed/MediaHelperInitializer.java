/*
 * Builds MediaHelper's lazy icon tables. Kind 0: folder key -> (icon drawable, colour) for the
 * media library's folders and roots. Kind 1: the same table inverted, icon drawable -> folder key
 * (where several keys share an icon, the last one wins).
 */
package unnamed;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Implements kotlin's Function0, so an instance can be handed to code that expects a zero-argument
 * function, and each call to invoke builds and returns a new map. Callers get an Object and must
 * cast it to the map type that matches the kind.
 */
public final class MediaHelperInitializer implements Function0<Object> {
    /**
     * Only 0 picks the folder table; every other value, not just 1, builds the inverted table.
     */
    public final byte kind;

    public MediaHelperInitializer(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            // A LinkedHashMap keeps the order in which the keys are put, and the inverted table
            // depends on that order. In each Pair, the first value is a drawable resource id and
            // the second is a colour resource id, not an ARGB value, so callers must resolve the
            // colour before drawing.
            LinkedHashMap<String, Pair<Integer, Integer>> map = new LinkedHashMap<>();
            map.put("home_folder", new Pair<>(R.drawable.ic_root_home, R.color.item_doc_pdf));
            map.put("audio_folder", new Pair<>(R.drawable.ic_doc_audio, R.color.item_doc_audio));
            map.put("video_folder", new Pair<>(R.drawable.ic_doc_video, R.color.item_doc_video));
            map.put("image_folder", new Pair<>(R.drawable.ic_doc_image, R.color.item_doc_image));
            map.put("playlist_folder", new Pair<>(R.drawable.ic_root_playlist, R.color.item_doc_pdf));
            map.put("library_folder", new Pair<>(R.drawable.ic_root_folder, R.color.item_doc_pdf));
            map.put("recent_folder", new Pair<>(R.drawable.ic_root_recent, R.color.item_doc_pdf));
            // The storage icon is read from DocumentsApplication when invoke runs, so a table that
            // is kept holds the value from that moment and does not follow later changes.
            map.put("storage_folder", new Pair<>(DocumentsApplication.storageIcon, R.color.item_doc_pdf));
            map.put("storage_usb_folder", new Pair<>(R.drawable.ic_root_usb, R.color.item_doc_pdf));
            map.put("storage_sdcard_folder", new Pair<>(R.drawable.ic_root_sdcard, R.color.item_doc_pdf));
            map.put("storage_hdd_folder", new Pair<>(R.drawable.ic_root_hdd, R.color.item_doc_pdf));
            map.put("storage_device_folder", new Pair<>(R.drawable.ic_root_hidden, R.color.item_doc_pdf));
            map.put("storage_rooted_folder", new Pair<>(R.drawable.ic_root_root, R.color.item_doc_rooted));
            map.put("storage_downloads_folder", new Pair<>(R.drawable.ic_root_download, R.color.item_doc_pdf));
            map.put("storage_received_folder", new Pair<>(R.drawable.ic_root_received, R.color.item_doc_pdf));
            map.put("storage_app_backup_folder", new Pair<>(R.drawable.ic_root_appbackup, R.color.item_doc_pdf));
            map.put("storage_screenshots_folder", new Pair<>(R.drawable.ic_root_screenshot, R.color.item_doc_pdf));
            map.put("storage_bookmarks_folder", new Pair<>(R.drawable.ic_root_bookmark, R.color.item_doc_pdf));
            // The network entries share item_connection_client. The general storage_network_folder
            // entry comes after the specific protocols, as storage_cloud_folder does after the
            // named clouds.
            map.put("storage_network_smb_folder", new Pair<>(R.drawable.ic_connection_smb, R.color.item_connection_client));
            map.put("storage_network_webdav_folder", new Pair<>(R.drawable.ic_connection_webdav, R.color.item_connection_client));
            map.put("storage_network_ftp_folder", new Pair<>(R.drawable.ic_connection_ftp, R.color.item_connection_client));
            map.put("storage_network_sftp_folder", new Pair<>(R.drawable.ic_connection_sftp, R.color.item_connection_client));
            map.put("storage_network_folder", new Pair<>(R.drawable.ic_connection_network, R.color.item_connection_client));
            map.put("storage_cloud_gdrive_folder", new Pair<>(R.drawable.ic_root_gdrive, R.color.item_connection_gdrive));
            map.put("storage_cloud_dropbox_folder", new Pair<>(R.drawable.ic_root_dropbox, R.color.item_connection_dropbox));
            map.put("storage_cloud_onedrive_folder", new Pair<>(R.drawable.ic_root_onedrive, R.color.item_connection_onedrive));
            map.put("storage_cloud_box_folder", new Pair<>(R.drawable.ic_root_box, R.color.item_connection_box));
            map.put("storage_cloud_yandex_folder", new Pair<>(R.drawable.ic_root_yandex, R.color.item_connection_yandex));
            map.put("storage_cloud_pcloud_folder", new Pair<>(R.drawable.ic_root_pcloud, R.color.item_connection_pcloud));
            map.put("storage_cloud_mega_folder", new Pair<>(R.drawable.ic_root_mega, R.color.item_connection_mega));
            map.put("storage_cloud_icloud_folder", new Pair<>(R.drawable.ic_root_icloud, R.color.item_connection_icloud));
            map.put("storage_cloud_folder", new Pair<>(R.drawable.ic_root_cloud, R.color.item_connection_cloud));
            map.put("storage_social_whatsapp_folder", new Pair<>(R.drawable.ic_root_whatsapp, R.color.item_whatsapp));
            map.put("storage_social_telegram_folder", new Pair<>(R.drawable.ic_root_telegram, R.color.item_telegram));
            map.put("storage_social_instagram_folder", new Pair<>(R.drawable.ic_root_instagram, R.color.item_instagram));
            map.put("storage_social_x_folder", new Pair<>(R.drawable.ic_root_x, R.color.item_x));
            map.put("storage_social_viber_folder", new Pair<>(R.drawable.ic_root_viber, R.color.item_viber));
            map.put("storage_social_wechat_folder", new Pair<>(R.drawable.ic_root_wechat, R.color.item_wechat));
            map.put("storage_pro_folder", new Pair<>(R.drawable.ic_premium, R.color.colorPremium));
            map.put("storage_application_folder", new Pair<>(R.drawable.logo_plain, R.color.item_doc_pdf));
            // The default entry is the only one with the grey text colour rather than an item
            // colour.
            map.put("storage_default_folder", new Pair<>(R.drawable.ic_doc_generic, R.color.greyTextColor));
            return map;
        }
        LinkedHashMap<Integer, String> iconKeys = new LinkedHashMap<>();
        // The inverted table is built from whatever MediaHelper.docIconMap holds, not from a new
        // kind-0 map. The cast to the String-to-Pair map is unchecked and is not tested here.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : ((Map<String, Pair<Integer, Integer>>) MediaHelper.docIconMap.getValue()).entrySet()) {
            // put overwrites an existing key, so the entry visited last wins when icons repeat.
            // For example, if keys A and then B both map to icon X, the result holds X -> B.
            iconKeys.put(entry.getValue().getFirst(), entry.getKey());
        }
        return iconKeys;
    }
}
