/*
 * Builds or fetches one of about thirty unrelated values, chosen by a byte fixed at construction:
 * icon tables, permission tables, threads, formatters, descriptors and application singletons.
 * Each invoke() call runs only the branch for that byte, and nothing is cached in the factory
 * itself. Branches read static state from DocumentsApplication and other holders when invoke runs,
 * not when the factory is created. Some branches nest factories: type 19 returns wrappers around
 * new type-13 factories rather than type-13 values. The ConfigSource constructor always produces
 * type 11.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.HandlerThread;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService;
import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceConfigurationError;

// Creates the value selected by type each time it is invoked.
public final class ValueFactory implements ProviderFunction {
   /**
    * Branch selector read by invoke; 0 to 28 pick a specific case, and every other value,
    * including negative bytes, falls through to the default number-format branch.
    */
   public final byte type;

   public ValueFactory(byte type) {
      super();
      this.type = type;
   }

   /**
    * Ignores source and fixes the selector at 11, so invoke builds the descriptor named
    * kotlin.Unit.
    */
   public ValueFactory(ConfigSource source) {
      super();
      this.type = 11;
   }

   /**
    * Two calls with the same type may return different objects or reflect changed static state,
    * because each branch rebuilds or re-reads its value on every call.
    */
   @Override
   public final java.lang.Object invoke() {
      byte type = this.type;
      // Only case 11 assigns descriptor, and it stays null when that case takes either fail
      // branch.
      eo7 descriptor = null;
      // i and index are reused: as a flag in case 11, as loop counters in cases 19 and 20, and
      // index as the thread priority in case 15.
      int i = 1;
      int index = 0;
      switch (type) {
         // Builds a new list on every call, pairing each folder key with a (drawable, color) pair;
         // storage_folder takes DocumentsApplication.storageIcon as it stands at this call.
         case 0:
            return CollectionFactory.listOf(new OperationResult[]{new OperationResult("home_folder", new OperationResult(R.drawable.ic_root_home, R.color.item_doc_pdf)), new OperationResult("audio_folder", new OperationResult(R.drawable.ic_doc_audio, R.color.item_doc_audio)), new OperationResult("video_folder", new OperationResult(R.drawable.ic_doc_video, R.color.item_doc_video)), new OperationResult("image_folder", new OperationResult(R.drawable.ic_doc_image, R.color.item_doc_image)), new OperationResult("playlist_folder", new OperationResult(R.drawable.ic_root_playlist, R.color.item_doc_pdf)), new OperationResult("library_folder", new OperationResult(R.drawable.ic_root_folder, R.color.item_doc_pdf)), new OperationResult("recent_folder", new OperationResult(R.drawable.ic_root_recent, R.color.item_doc_pdf)), new OperationResult("storage_folder", new OperationResult(DocumentsApplication.storageIcon, R.color.item_doc_pdf)), new OperationResult("storage_usb_folder", new OperationResult(R.drawable.ic_root_usb, R.color.item_doc_pdf)), new OperationResult("storage_sdcard_folder", new OperationResult(R.drawable.ic_root_sdcard, R.color.item_doc_pdf)), new OperationResult("storage_hdd_folder", new OperationResult(R.drawable.ic_root_hdd, R.color.item_doc_pdf)), new OperationResult("storage_device_folder", new OperationResult(R.drawable.ic_root_hidden, R.color.item_doc_pdf)), new OperationResult("storage_rooted_folder", new OperationResult(R.drawable.ic_root_root, R.color.item_doc_rooted)), new OperationResult("storage_downloads_folder", new OperationResult(R.drawable.ic_root_download, R.color.item_doc_pdf)), new OperationResult("storage_received_folder", new OperationResult(R.drawable.ic_root_received, R.color.item_doc_pdf)), new OperationResult("storage_app_backup_folder", new OperationResult(R.drawable.ic_root_appbackup, R.color.item_doc_pdf)), new OperationResult("storage_screenshots_folder", new OperationResult(R.drawable.ic_root_screenshot, R.color.item_doc_pdf)), new OperationResult("storage_bookmarks_folder", new OperationResult(R.drawable.ic_root_bookmark, R.color.item_doc_pdf)), new OperationResult("storage_network_smb_folder", new OperationResult(R.drawable.ic_connection_smb, R.color.item_connection_client)), new OperationResult("storage_network_webdav_folder", new OperationResult(R.drawable.ic_connection_webdav, R.color.item_connection_client)), new OperationResult("storage_network_ftp_folder", new OperationResult(R.drawable.ic_connection_ftp, R.color.item_connection_client)), new OperationResult("storage_network_sftp_folder", new OperationResult(R.drawable.ic_connection_sftp, R.color.item_connection_client)), new OperationResult("storage_network_folder", new OperationResult(R.drawable.ic_connection_network, R.color.item_connection_client)), new OperationResult("storage_cloud_gdrive_folder", new OperationResult(R.drawable.ic_root_gdrive, R.color.item_connection_gdrive)), new OperationResult("storage_cloud_dropbox_folder", new OperationResult(R.drawable.ic_root_dropbox, R.color.item_connection_dropbox)), new OperationResult("storage_cloud_onedrive_folder", new OperationResult(R.drawable.ic_root_onedrive, R.color.item_connection_onedrive)), new OperationResult("storage_cloud_box_folder", new OperationResult(R.drawable.ic_root_box, R.color.item_connection_box)), new OperationResult("storage_cloud_yandex_folder", new OperationResult(R.drawable.ic_root_yandex, R.color.item_connection_yandex)), new OperationResult("storage_cloud_pcloud_folder", new OperationResult(R.drawable.ic_root_pcloud, R.color.item_connection_pcloud)), new OperationResult("storage_cloud_mega_folder", new OperationResult(R.drawable.ic_root_mega, R.color.item_connection_mega)), new OperationResult("storage_cloud_icloud_folder", new OperationResult(R.drawable.ic_root_icloud, R.color.item_connection_icloud)), new OperationResult("storage_cloud_folder", new OperationResult(R.drawable.ic_root_cloud, R.color.item_connection_cloud)), new OperationResult("storage_social_whatsapp_folder", new OperationResult(R.drawable.ic_root_whatsapp, R.color.item_whatsapp)), new OperationResult("storage_social_telegram_folder", new OperationResult(R.drawable.ic_root_telegram, R.color.item_telegram)), new OperationResult("storage_social_instagram_folder", new OperationResult(R.drawable.ic_root_instagram, R.color.item_instagram)), new OperationResult("storage_social_x_folder", new OperationResult(R.drawable.ic_root_x, R.color.item_x)), new OperationResult("storage_social_viber_folder", new OperationResult(R.drawable.ic_root_viber, R.color.item_viber)), new OperationResult("storage_social_wechat_folder", new OperationResult(R.drawable.ic_root_wechat, R.color.item_wechat)), new OperationResult("storage_pro_folder", new OperationResult(R.drawable.ic_premium, R.color.colorPremium)), new OperationResult("storage_application_folder", new OperationResult(R.drawable.logo_plain, R.color.item_doc_pdf)), new OperationResult("storage_default_folder", new OperationResult(R.drawable.ic_doc_generic, R.color.greyTextColor))});
         case 1:
            // Inverts the icon map: icon pair first value -> folder key
            Iterable entries = (Iterable)((Map)MediaHelper.docIconMap.getValue()).entrySet();
            // The capacity comes from the entry count, with 10 passed as the fallback, and is
            // raised to 16 whenever mapCapacity yields less.
            int capacity = CollectionFactory.mapCapacity(ListsKt.collectionSizeOrDefault(entries, 10));
            if (capacity < 16) {
               capacity = 16;
            }

            LinkedHashMap iconKeys = new LinkedHashMap(capacity);
            Iterator entryIterator = entries.iterator();

            while(entryIterator.hasNext()) {
               java.util.Map.Entry entry = (java.util.Map.Entry)entryIterator.next();
               String key = (String)entry.getKey();
               OperationResult iconPair = (OperationResult)entry.getValue();
               // When several entries share a first value, only the key seen last in iteration
               // order survives, because put overwrites the earlier mapping.
               iconKeys.put(iconPair.first, key);
            }

            return iconKeys;
         case 2:
            // Static reads kept for their class initialization
            int intValue = MediaPlaybackService.playbackState;
            DispatcherProvider dispatcherProvider = DispatcherDefaults.dispatcher;
            return SharedState.INSTANCE;
         case 3:
            // Same static read as case 2, followed by a new BoundedBuffer(1000), so no buffer is
            // shared between calls.
            intValue = MediaPlaybackService.playbackState;
            return new BoundedBuffer(1000);
         case 4:
            // Both coordinates are the same dpToPx(240) result, so the point is square.
            intValue = UiUtils.dpToPx(240);
            return new Point(intValue, intValue);
         case 5:
            // Cases 5 and 6 return fields of the application object fetched through buildVariant
            // at call time.
            return DocumentsApplication.buildVariant.getApplication().primaryStore;
         case 6:
            return DocumentsApplication.buildVariant.getApplication().secondaryStore;
         case 7:
            // Always returns Boolean.FALSE through autoboxing.
            return false;
         case 8:
            return DefaultHolder.INSTANCE;
         case 9:
            return DefaultHolder2.INSTANCE;
         case 10:
            String ip;
            try {
               // Any failure is caught and gives an empty string, including the
               // NullPointerException raised if findLocalInetAddress returns null.
               ip = DocumentsUtils.findLocalInetAddress().getHostAddress();
            } catch (Throwable e) {
               ip = "";
            }
            return ip;
         case 11:
            // i becomes 0 exactly when kind differs from hc8.l, and only then is the descriptor
            // built; a blank name is checked first.
            hc8 kind = hc8.o;
            co7[] elementDescriptors = new co7[0];
            if (!StringUtils.isBlank("kotlin.Unit")) {
               if (kind == hc8.l) {
                  i = 1;
               } else {
                  i = 0;
               }

               if (i == 0) {
                  // The element count given to eo7 is read from builder.elements after
                  // construction, and the element list comes from the empty elementDescriptors
                  // array.
                  SerialNameBuilder builder = new SerialNameBuilder("kotlin.Unit");
                  i = builder.elements.size();
                  List elementList = ArrayUtils.toList(elementDescriptors);
                  descriptor = new eo7("kotlin.Unit", kind, i, elementList, builder);
               } else {
                  StorageDirectorySupplier.fail("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
               }
            } else {
               StorageDirectorySupplier.fail("Blank serial names are prohibited");
            }
            return descriptor;
         case 12:
            // Cases 12 and 13 each build a fresh ConfigBuilder; case 13 also wraps the bw5 in a
            // ConfigWrapper, and case 19 produces that through its nested factories.
            ConfigBuilder clientBuilder = new ConfigBuilder();
            return new bw5(clientBuilder);
         case 13:
            bw5 clientConfig = new bw5(new ConfigBuilder());
            return new ConfigWrapper(clientConfig);
         case 14:
            return new DefaultProvider();
         case 15:
            // Chooses the priority handed to HandlerThread: -10 when RomUtils.isSupported() is
            // true, otherwise -2; on Android's scale a lower number means a higher priority.
            if (RomUtils.isSupported()) {
               index = -10;
            } else {
               index = -2;
            }

            Thread thread = new HandlerThread("ArchiveProxy", index);
            // Every call creates and starts another thread; none is reused.
            thread.start();
            return thread;
         case 16:
            // Builds a new permission table on each call; each PermissionInfo holds a title
            // string, an icon, a description string and a boolean, which is false for
            // SCOPED_STORAGE, PACKAGE_USAGE_STATS, REQUEST_INSTALL_PACKAGES and
            // PICTURE_IN_PICTURE.
            UriHeaderMap permissions = new UriHeaderMapImpl(0);
            permissions.put("android.permission.POST_NOTIFICATIONS", new PermissionInfo(R.string.notification_permission, R.drawable.ic_notification, R.string.notification_permission_description, true));
            // true ^ isScopedStorage() negates the check, so this flag is true only when
            // StoragePermissions.isScopedStorage() returns false.
            permissions.put("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionInfo(R.string.storage_permission, R.drawable.ic_root_folder, R.string.storage_permission_description, true ^ StoragePermissions.isScopedStorage()));
            permissions.put("android.permission.SCOPED_STORAGE", new PermissionInfo(R.string.storage_permission, R.drawable.ic_root_usb, R.string.storage_permission_description, false));
            permissions.put("android.permission.ACCESS_LOCAL_NETWORK", new PermissionInfo(R.string.nearby_devices_permission, R.drawable.ic_nearby, R.string.nearby_permission_description, true));
            permissions.put("android.permission.NEARBY_WIFI_DEVICES", new PermissionInfo(R.string.nearby_devices_permission, R.drawable.ic_nearby, R.string.nearby_permission_description, true));
            permissions.put("android.permission.BLUETOOTH_CONNECT", new PermissionInfo(R.string.bluetooth_permission, R.drawable.ic_bluetooth, R.string.nearby_permission_description, true));
            permissions.put("android.permission.BLUETOOTH_SCAN", new PermissionInfo(R.string.bluetooth_permission, R.drawable.ic_bluetooth, R.string.nearby_permission_description, true));
            permissions.put("android.permission.BLUETOOTH_ADVERTISE", new PermissionInfo(R.string.bluetooth_permission, R.drawable.ic_bluetooth, R.string.nearby_permission_description, true));
            permissions.put("android.permission.PACKAGE_USAGE_STATS", new PermissionInfo(R.string.app_usage_permission, R.drawable.ic_doc_apk, R.string.app_usage_permission_description, false));
            permissions.put("android.permission.REQUEST_INSTALL_PACKAGES", new PermissionInfo(R.string.install_apps_permission, R.drawable.ic_doc_apk, R.string.app_install_permission_description, false));
            permissions.put("android.permission.PICTURE_IN_PICTURE", new PermissionInfo(R.string.pip_permission, R.drawable.ic_pip, R.string.pip_permission_description, false));
            permissions.put("android.permission.READ_MEDIA_IMAGES", new PermissionInfo(R.string.storage_permission, R.drawable.ic_root_image, R.string.storage_permission_description, true));
            permissions.put("android.permission.READ_MEDIA_VIDEO", new PermissionInfo(R.string.storage_permission, R.drawable.ic_root_video, R.string.storage_permission_description, true));
            permissions.put("android.permission.READ_MEDIA_AUDIO", new PermissionInfo(R.string.storage_permission, R.drawable.ic_root_audio, R.string.storage_permission_description, true));
            return permissions;
         case 17:
            return SettingsActivity.Companion.getDisplayFileThumbnail(DocumentsApplication.buildVariant.getApplication());
         case 18:
            return new SerializerProvider(bb8.a, new ProviderImpl(SerialSource.INSTANCE, (byte) 0), (byte) 1);
         case 19:
            // One pair is added per element of the sorted list; for example, three items give
            // three pairs, each holding a ValueWrapper around a new type-13 factory together with
            // the jv6.a result for ItemTarget.
            List sortedItems = a51.m1((Iterable)(List)LazyHolder.items.getValue(), new ItemComparator((byte)9));
            Collection wrappers = (Collection)(new ArrayList());
            i = 0;

            for(index = ((Collection)sortedItems).size(); i < index; ++i) {
               ValueFactory factory = new ValueFactory((byte)13);
               ValueWrapper wrapper = new ValueWrapper((ProviderFunction)factory);
               n01 targetClass = jv6.a(ItemTarget.class);
               wrappers.add(new OperationResult(wrapper, targetClass));
            }

            return wrappers;
         case 20:
            List sortedSources = a51.m1((Iterable)(List)LazyHolder.sources.getValue(), new ItemComparator((byte)10));
            Collection values = (Collection)(new ArrayList());
            i = 0;

            for(index = ((Collection)sortedSources).size(); i < index; ++i) {
               // provide() is called on each source in the order set by ItemComparator(10), so the
               // collected values follow that order.
               values.add(((ValueSource)sortedSources.get(i)).provide());
            }

            return values;
         case 21:
            // Always returns null.
            return null;
         case 22:
            Iterator itemIterator;
            try {
               // A failure while creating the list is rethrown as ServiceConfigurationError with
               // the original message and cause, the same error type java.util.ServiceLoader uses.
               itemIterator = Arrays.asList(new ServiceLoaderItem[]{new ServiceLoaderItem()}).iterator();
            } catch (Throwable e) {
               String message = e.getMessage();
               throw new ServiceConfigurationError(message, e);
            }

            return OptionalWrapper.wrap(SequenceUtils.toList(SequenceUtils.asSequence(itemIterator)));
         case 23:
            Iterator sourceIterator;
            try {
               // Same pattern as case 22, with ServiceA before ServiceB.
               sourceIterator = Arrays.asList(new ValueSource[]{new ServiceA(), new ServiceB()}).iterator();
            } catch (Throwable e) {
               String message = e.getMessage();
               throw new ServiceConfigurationError(message, e);
            }

            return OptionalWrapper.wrap(SequenceUtils.toList(SequenceUtils.asSequence(sourceIterator)));
         case 24:
            return new SerializerProvider(bb8.a, ParserSource.INSTANCE, (byte) 1);
         case 25:
            // The first component sums the two flag-false measurements and the second sums the two
            // flag-true ones; for example, results 100, 40, 30 and 10 for (1,true), (1,false),
            // (5,true) and (5,false) give (50, 130).
            long totalWithFlag = FactoryHelper.measure(1, true);
            long totalStorage = FactoryHelper.measure(1, false);
            long availableWithFlag = FactoryHelper.measure(5, true);
            long availableStorage = FactoryHelper.measure(5, false);
            return new OperationResult(totalStorage + availableStorage, availableWithFlag + totalWithFlag);
         case 26:
            intValue = DocumentsApplication.thumbnailSize;
            // A thumbnailSize of 0 falls back to dpToPx(240), as in case 4; any other value, even
            // a negative one, is used as it is.
            if (intValue == 0) {
               intValue = UiUtils.dpToPx(240);
            }

            return new Point(intValue, intValue);
         case 27:
            Context appContext = DocumentsApplication.buildVariant.getApplication().getApplicationContext();
            // The cast throws ClassCastException if the application context is not a
            // DocumentsApplication.
            ThumbnailCache thumbnailCache = ((DocumentsApplication)appContext).thumbnailCache;
            if (thumbnailCache == null) {
               // A null cache is reported by name through g24.z0, and the throw null after it ends
               // the branch with a NullPointerException if that call returns.
               g24.z0("thumbnailCache");
               throw null;
            }

            return thumbnailCache;
         case 28:
            return DocumentsApplication.buildVariant.getApplication().getApplicationContext();
         default:
            final Context context = ContextProvider.getContext();
            final List<Locale> supportedLocales = ResourceUtils2.supportedLocales;
            BuildVariant buildInfo = DocumentsApplication.buildVariant;
            // The locale is resolved from the context only while LocaleOverride.locale is null and
            // is then stored there, so later calls reuse it.
            Locale locale = LocaleOverride.locale;
            if (locale == null) {
               locale = ResourceUtils2.getLocale(context);
               LocaleOverride.locale = locale;
            }
            final NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            // With grouping off, 1234567 formats without group separators; a new formatter is
            // created on every call.
            numberFormat.setGroupingUsed(false);
            return numberFormat;
      }
   }
}
