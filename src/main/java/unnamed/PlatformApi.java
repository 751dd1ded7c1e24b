/*
 * Gathers static one-line wrappers around Android platform calls and java.nio, Base64 and
 * SecureRandom calls, grouped by area, so callers reach them through one class. Most methods only
 * forward their arguments. A few catch the checked exception of the wrapped call and rethrow it
 * undeclared through sneakyThrow, while others declare it.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;

import dev.seltadex.apps.anexplorer.ui.TextInputLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.InterruptedByTimeoutException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.ProviderMismatchException;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.attribute.FileAttribute;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.EnumSet;
import java.util.stream.Stream;

public abstract class PlatformApi {

  // JobInfo constraints

  public static void setBatteryNotLow(JobInfo.Builder jobInfo, boolean batteryNotLow) {
    jobInfo.setRequiresBatteryNotLow(batteryNotLow);
  }

  /**
   * Unlike setBatteryNotLow, this returns the builder so calls can be chained.
   */
  public static JobInfo.Builder withBatteryNotLow(JobInfo.Builder builder) {
    return builder.setRequiresBatteryNotLow(true);
  }

  public static void setStorageNotLow(JobInfo.Builder jobInfo, boolean storageNotLow) {
    jobInfo.setRequiresStorageNotLow(storageNotLow);
  }


  // Receivers

  public static Intent registerNotExportedReceiver(
      Context context,
      BroadcastReceiver receiver,
      IntentFilter filter) {
    // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
    return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }


  // Notifications

  public static NotificationChannel getDefaultNotificationChannel(
      NotificationManager notificationManager) {
    // NotificationManager returns null when no channel with this id has been created.
    return notificationManager.getNotificationChannel("default_channel_id");
  }


  // StorageManager

  public static ParcelFileDescriptor openProxyFd(
      StorageManager storageManager,
      int mode,
      ProxyFileDescriptorCallback callback,
      Handler handler) {
    try {
      // Checked exceptions from opening the descriptor pass through undeclared;
      // openReadOnlyProxyFd below declares IOException instead.
      return storageManager.openProxyFileDescriptor(mode, callback, handler);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static ParcelFileDescriptor openReadOnlyProxyFd(
      StorageManager storageManager,
      ProxyFileDescriptorCallback callback,
      Handler handler)
      throws IOException {
    return storageManager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_READ_ONLY, callback, handler);
  }


  // Java nio.file API

  public static InputStream newInputStream(
      Path path,
      OpenOption[] openOptions)
      throws IOException {
    return Files.newInputStream(path, openOptions);
  }

  public static OutputStream newOutputStream(
      Path path,
      OpenOption[] openOptions) {
    try {
      // I/O errors come out as the original IOException without a throws clause, so callers must
      // still be ready for them.
      return Files.newOutputStream(path, openOptions);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static SeekableByteChannel newByteChannel(
      Path path,
      EnumSet openOptions,
      FileAttribute[] attributes)
      throws IOException {
    return Files.newByteChannel(path, openOptions, attributes);
  }

  public static Stream listStream(Path path) {
    try {
      // The returned stream holds the directory open until it is closed.
      return Files.list(path);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static ClosedWatchServiceException createClosedWatchServiceException() {
    return new ClosedWatchServiceException();
  }

  public static ProviderMismatchException createProviderMismatchException() {
    return new ProviderMismatchException();
  }

  public static WatchEvent.Kind entryCreateKind() {
    return StandardWatchEventKinds.ENTRY_CREATE;
  }

  public static WatchEvent.Kind entryModifyKind() {
    return StandardWatchEventKinds.ENTRY_MODIFY;
  }

  public static WatchEvent.Kind getDeleteEventKind() {
    return StandardWatchEventKinds.ENTRY_DELETE;
  }

  public static boolean isTimeoutException(Throwable t) {
    // Only InterruptedByTimeoutException counts; other interruption types return false.
    return t instanceof InterruptedByTimeoutException;
  }


  // Base64

  public static Base64.Encoder getBase64Encoder() {
    return Base64.getEncoder();
  }

  public static Base64.Encoder getUrlEncoder() {
    // Uses the URL- and filename-safe alphabet, with padding still included.
    return Base64.getUrlEncoder();
  }

  public static String encodeToString(
      Base64.Encoder encoder,
      byte[] data) {
    return encoder.encodeToString(data);
  }


  // WebView

  public static int getRendererPriority(RenderProcessGoneDetail detail) {
    return detail.rendererPriorityAtExit();
  }

  public static boolean didRendererCrash(RenderProcessGoneDetail detail) {
    return detail.didCrash();
  }

  public static void enableSafeBrowsing(WebSettings settings) {
    settings.setSafeBrowsingEnabled(true);
  }


  // Views and text

  public static void enableAutofillImportance(TextInputLayout inputLayout) {
    inputLayout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static void setFontVariation(TextPaint paint, String variation) {
    paint.setFontVariationSettings(variation);
  }

  public static void clearFontVariation(TextPaint paint) {
    // Passing null clears any font variation settings from the paint.
    paint.setFontVariationSettings(null);
  }

  public static void notifyDescendantInvalidated(
      ViewParent parent, View first, View second) {
    parent.onDescendantInvalidated(first, second);
  }

  public static SecureRandom getStrongSecureRandom() throws NoSuchAlgorithmException {
    // Throws NoSuchAlgorithmException when no strong algorithm is configured.
    return SecureRandom.getInstanceStrong();
  }

  public static boolean queueRequest(UsbRequest request, ByteBuffer buffer) {
    // Returns false when the request could not be queued.
    return request.queue(buffer);
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the caught throwable propagates unchanged and the return type only
    // lets callers write throw.
    throw (T) thrown;
  }
}
