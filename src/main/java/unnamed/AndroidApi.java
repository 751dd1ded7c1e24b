/*
 * Groups static wrappers over Android platform calls for audio focus, per-package storage
 * statistics, accessibility nodes, autofill view structures, views, configuration, broadcast
 * registration and install sessions, plus unchecked casts from Object and a Date-to-Instant
 * conversion. Most methods forward their arguments to one platform call or public field and return
 * its result unchanged; a few return a constant or a class literal instead. The class holds no
 * state, and its methods can be called in any order.
 */
package unnamed;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public abstract class AndroidApi {
   /**
    * Returns AudioManager's result code as is; pass the same AudioFocusRequest object that was
    * earlier given to requestAudioFocus.
    */
   public static int abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
      return manager.abandonAudioFocusRequest(request);
   }

   public static long getAppBytes(StorageStats stats) {
      return stats.getAppBytes();
   }

   public static long getCacheBytes(StorageStats stats) {
      return stats.getCacheBytes();
   }

   /**
    * This getter and setColorMode below use the public colorMode field directly, so setColorMode
    * changes the caller's Configuration in place.
    */
   public static int getColorMode(Configuration configuration) {
      return configuration.colorMode;
   }

   public static long getDataBytes(StorageStats stats) {
      return stats.getDataBytes();
   }

   /**
    * This is the same volume UUID that queryStatsForPackage always queries, so its byte counts
    * refer to that volume.
    */
   public static UUID getDefaultUuid() {
      return StorageManager.UUID_DEFAULT;
   }

   public static AccessibilityNodeInfo.AccessibilityAction getMoveWindowAction() {
      return AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
   }

   public static int getVolumeControlStream(AudioAttributes attributes) {
      return attributes.getVolumeControlStream();
   }

   public static WebChromeClient getWebChromeClient(WebView view) {
      return view.getWebChromeClient();
   }

   public static Bundle deepCopy(Bundle bundle) {
      return bundle.deepCopy();
   }

   public static int requestAudioFocus(AudioManager manager, AudioFocusRequest request) {
      return manager.requestAudioFocus(request);
   }

   public static void setAvailableExtraData(AccessibilityNodeInfo info, ArrayList list) {
      info.setAvailableExtraData(list);
   }

   public static void setColorMode(Configuration configuration, int colorMode) {
      configuration.colorMode = colorMode;
   }

   public static void setDefaultFocusHighlightEnabled(View view, boolean enabled) {
      view.setDefaultFocusHighlightEnabled(enabled);
   }

   public static void setHintText(AccessibilityNodeInfo info, CharSequence text) {
      info.setHintText(text);
   }

   public static void setShowingHintText(AccessibilityNodeInfo info, boolean showing) {
      info.setShowingHintText(showing);
   }

   /**
    * These are unchecked casts: a value of another type throws ClassCastException, while null
    * passes through as null.
    */
   public static AudioFocusRequest toAudioFocusRequest(Object value) {
      return (AudioFocusRequest)value;
   }

   public static AutofillValue toAutofillValue(Object value) {
      return (AutofillValue)value;
   }

   public static Instant toInstant(Date date) {
      return date.toInstant();
   }

   public static StorageStats queryStatsForPackage(StorageStatsManager manager, String packageName, UserHandle user) throws PackageManager.NameNotFoundException, IOException {
      // The volume is always StorageManager.UUID_DEFAULT, never one chosen by the caller. An
      // unknown package surfaces as NameNotFoundException and a storage failure as IOException.
      return manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, user);
   }

   public static StorageStatsManager toStorageStatsManager(Object value) {
      return (StorageStatsManager)value;
   }

   public static Class storageStatsManagerClass() {
      return StorageStatsManager.class;
   }

   public static void setPasswordInputType(ViewStructure structure) {
      // Always passes the fixed value 129, so callers cannot pick another input type here.
      structure.setInputType(129);
   }

   public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // Uses the overload that takes a flags int, and always passes 2 as the flags.
      context.registerReceiver(receiver, filter, 2);
   }

   public static boolean isShowingHintText(AccessibilityNodeInfo info) {
      return info.isShowingHintText();
   }

   public static void setInstallReason(PackageInstaller.SessionParams params) {
      // Always sets the reason to 4, replacing any reason set earlier on these params.
      params.setInstallReason(4);
   }

   public static void setAutofillId(ViewStructure structure, AutofillId id, int virtualId) {
      structure.setAutofillId(id, virtualId);
   }

   public static void setFocusable(View view, int focusable) {
      view.setFocusable(focusable);
   }

   public static void setImportantForAutofill(View view) {
      // Always passes 1, replacing the view's earlier setting.
      view.setImportantForAutofill(1);
   }
}
