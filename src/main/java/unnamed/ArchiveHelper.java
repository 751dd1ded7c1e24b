/*
 * Bundles several unrelated helpers behind two untyped slots, primary and secondary, which each
 * constructor fills differently; every method casts those slots to the types it expects, so an
 * instance only supports the methods that match how it was built. The archive methods build and
 * unpack archives through the shared Archives.factory stream factory. The media methods turn
 * compat session, metadata, playback and queue objects into platform MediaSession calls and cache
 * each converted object. Other methods cache bitmap loads and serializers, round progress
 * drawables, and route incoming message intents to a lazily created, process-wide service binder
 * guarded by lock.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;
import android.widget.AbsSeekBar;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;

public class ArchiveHelper implements SpanCallback, ArchiveExtractor, BitmapSource, SerializerLookup, SuccessHandler,
		CipherStep, ResolveCallback, ContentSourceFactory, ResultSource, ManifestParser {
	/**
	 * Shared by every bindService call; it is created lazily inside the lock block, so at most one
	 * binder exists per process.
	 */
	public static ServiceBinder serviceBinder;

	public static final DefaultListener defaultCallback = new DefaultListener();
	public static final DefaultRegistry defaultRegistry = new DefaultRegistry();
	/**
	 * Holds whatever the chosen constructor stores: a Context, an ArchiveConfig, a map, a seek
	 * bar, a listener, a task and so on, depending on the role of the instance.
	 */
	public Object primary;
	/**
	 * Second role-dependent slot; several methods also use it as a one-entry cache (bitmap
	 * futures, the snapshot map, the first bitmap seen).
	 */
	public Object secondary;
	/**
	 * Index 0 (indeterminate) and index 1 (progress) are read back by position in
	 * initProgressDrawables, so the order of this array must not change.
	 */
	public static final int[] progressAttrs = new int[]{android.R.attr.indeterminateDrawable,
			android.R.attr.progressDrawable};

	/**
	 * Guards only the lazy creation of serviceBinder.
	 */
	public static final Object lock = new Object();

	/**
	 * The byte chooses the slot layout: 20 stores the application context plus a MultiCallback
	 * factory for createDataSource; 22 stores the context and leaves secondary null; any other
	 * value stores the context with an InlineExecutor, which is the layout handleIntent expects.
	 */
	private void initFromContext(Context paramContext, byte paramByte) {
		switch (paramByte) {
			default:
				primary = paramContext;
				secondary = new InlineExecutor();
				return;
			case 20:
				initWithBinder(paramContext, new MultiCallback((byte) 13));
				return;
			case 22:
				primary = paramContext;
				secondary = null;
		}
	}

	/**
	 * Stores the application context rather than the one passed in, so createDataSource always
	 * wraps the application-wide context together with the given inner factory.
	 */
	private void initWithBinder(Context paramContext, ContentSourceFactory paramFactory) {
		primary = paramContext.getApplicationContext();
		secondary = paramFactory;
	}

	/**
	 * The boolean is the foreground flag computed by handleIntent: a foreground intent is sent and
	 * an already completed task with -1 is returned at once, while any other intent returns the
	 * send task mapped through ResultContinuation.
	 */
	public static InstallTask bindService(Context paramContext, Intent paramIntent, boolean paramBoolean) {
		if (Log.isLoggable("FirebaseMessaging", 3)) {
			Log.d("FirebaseMessaging", "Binding to service");
		}
		ServiceBinder binder;
		// The check and the creation sit under one lock, so two concurrent first calls cannot
		// create two binders.
		synchronized (lock) {
			binder = serviceBinder;
			if (binder == null) {
				binder = new ServiceBinder(paramContext);
				serviceBinder = binder;
			}
		}

		if (paramBoolean) {
			// Only when the permission check passes does the send keep the wake lock held; without
			// it the intent is sent with no wake-lock handling at all.
			if (AuthorizedHttpClient.getInstance().hasPermission(paramContext)) {
				synchronized (WakeLockState.syncLock) {
					WakeLockState.ensureInitialized(paramContext);
					// The extra marks an intent that already holds the wake lock, so a redelivered
					// intent does not acquire it a second time; the flag is written before the
					// send so the receiver sees it.
					boolean alreadyWakeful = paramIntent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
					paramIntent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
					if (!alreadyWakeful) {
						WakeLockState.wakeLock.acquire();
					}

					// The completion listener is tied to this exact intent, so the work after
					// completion can find the same wakeful extra.
					binder.sendIntent(paramIntent).addCompletionListener(new IntentEvent(paramIntent, (byte) 2));
				}
			} else {
				binder.sendIntent(paramIntent);
			}

			return TaskUtils.forResult(-1);
		} else {
			// Non-foreground callers get a task that finishes only after the bound service has
			// handled the intent.
			return binder.sendIntent(paramIntent).continueWith(new InlineExecutor(), new ResultContinuation((byte) 0));
		}
	}

	/**
	 * Returns a holder whose two maps start empty and are separate instances, so filling one never
	 * affects the other.
	 */
	public static MapHolder createEmptyMaps() {
		MapHolder holder = new MapHolder((byte) 22, false);
		holder.first = new HashMap();
		holder.second = new HashMap();
		return holder;
	}

	/**
	 * Reads entries one after another from the detected archive format and writes each beneath
	 * destination, creating directories as needed; both the archive stream and, through it,
	 * sourceStream are closed on success and on failure.
	 */
	public static void extractArchive(File destination, InputStream sourceStream) throws IOException {
		ArchiveInput archiveInputStream;
		try {
			// The stream is buffered because the factory has to peek at the leading bytes to
			// detect the format and then rewind them.
			archiveInputStream = Archives.factory.createArchiveInputStream(new BufferedInputStream(sourceStream));
		} catch (ArchiveFormatException formatError) {
			// An unknown or corrupt format goes to Log2.raise, and nothing is extracted.
			sourceStream.close();
			Log2.raise(formatError);
			return;
		}

		try {
			// Computed once and reused for the containment test of every entry.
			String destinationPath = destination.getCanonicalPath();
			while (true) {
				ArchiveItem entry = archiveInputStream.getNextEntry();
				if (entry == null) {
					break;
				}

				String entryName = entry.getName();
				// An entry with an empty name would resolve to the destination itself, so it is
				// skipped.
				if (entryName.length() == 0) {
					continue;
				}
				File entryFile = new File(destination, entryName);
				// Skip entries that would be written outside the destination directory
				String entryPath = entryFile.getCanonicalPath();
				// For example, with destination /data/out the entry ../x resolves to /data/x and
				// is skipped; adding the separator also stops a sibling such as /data/out2 from
				// passing the prefix test.
				if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					entryFile.mkdirs();
					continue;
				}

				// Parents are created for every file because archives may list a nested file
				// before its directory entry, or leave that entry out.
				File parentDir = entryFile.getParentFile();
				if (parentDir != null) {
					parentDir.mkdirs();
				}

				FileOutputStream entryOutput = new FileOutputStream(entryFile);
				try {
					// The archive stream ends at the boundary of the current entry, so the copy
					// writes just this entry's bytes.
					StreamCopier.copy(archiveInputStream, entryOutput);
				} catch (Throwable copyError) {
					// The error is rethrown unchanged; the finally closes the entry output first,
					// passing the error to closeSafely.
					try {
						throw copyError;
					} finally {
						DocumentsUtils.closeSafely(entryOutput, copyError);
					}
				}

				entryOutput.close();
			}
		} catch (Throwable readError) {
			try {
				throw readError;
			} finally {
				DocumentsUtils.closeSafely(archiveInputStream, readError);
			}
		}
		// Reached only when the loop ends normally; the failure path closes the stream through
		// closeSafely.
		archiveInputStream.close();
	}

	/**
	 * Writes every file in fileList, and recursively every child of a directory, as one entry
	 * each; the entry names come from the canonical paths of root and the file, so the layout
	 * under root is kept.
	 */
	public static void addFilesRecursively(File root, List fileList, ArchiveOutput output) throws IOException {
		Iterator fileIterator = (fileList).iterator();

		while (fileIterator.hasNext()) {
			File file = (File) fileIterator.next();
			String entryName;
			if (root != null) {
				String childPath = file.getCanonicalPath();
				// The getClass calls act as null checks and throw NullPointerException before any
				// name is derived.
				childPath.getClass();
				String rootPath = root.getCanonicalPath();
				rootPath.getClass();
				entryName = TextOps.trimLeading(TextOps.stripPrefix(rootPath, childPath), File.separatorChar);
				// When no relative name can be derived, the bare file name is used, as it is when
				// root is null.
				if (entryName == null) {
					entryName = file.getName();
				}
			} else {
				entryName = file.getName();
			}

			ArchiveItem entry = output.createArchiveEntry(file, entryName);
			output.putArchiveEntry(entry);

			// Directory entries carry no data; only regular files are streamed into the open
			// entry.
			if (!entry.isDirectory()) {
				FileInputStream input = new FileInputStream(file);
				try {
					StreamCopier.copy(input, output);
				} catch (Throwable e) {
					try {
						throw e;
					} finally {
						DocumentsUtils.closeSafely(input, e);
					}
				}
				input.close();
			}
			// Each putArchiveEntry is paired with closeArchiveEntry, including for directories,
			// before the next entry can start.
			output.closeArchiveEntry();

			// Children are added after the directory's own entry is closed, so a directory entry
			// always comes before its contents; listFiles returning null becomes an empty list.
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				addFilesRecursively(root, children != null ? ArrayUtils.asList(children) : EmptyItems.INSTANCE, output);
			}
		}
	}

	/**
	 * Uses each file's parent as the root, so entry names start at the file itself: adding /x/docs
	 * gives docs and docs/a.txt rather than absolute paths.
	 */
	public static void addRootFiles(List files, ArchiveOutput output) throws IOException {
		(output).getClass();
		Iterator fileIterator = (files).iterator();
		while (fileIterator.hasNext()) {
			File file = (File) fileIterator.next();
			// A missing or unreadable file is reported through Log2.fileNotFound and ends the
			// loop, so files after it in the list are not added.
			if (file.exists()) {
				if (file.canRead()) {
					File parent = file.getParentFile();
					addFilesRecursively(parent, ListFactory.of(file), output);
				} else {
					Log2.fileNotFound(StringJoin.concat(file.getPath(), " (Permission denied)"));
					return;
				}
			} else {
				Log2.fileNotFound(file.getPath());
				return;
			}
		}
	}

	/**
	 * Opens destinationFile for writing and wraps it in an archive stream of the format named by
	 * the ArchiveConfig in primary; on a format error the error goes to Log2.raise and the null
	 * initial value is what is left to return.
	 */
	public ArchiveOutput createArchiveStream(File destinationFile) throws IOException {
		ArchiveOutput archiveOutputStream = null;
		try {
			ArchiveStreamFactory streamFactory = Archives.factory;
			String formatType = ((ArchiveConfig) primary).format;
			OutputStream fileOutput = new FileOutputStream(destinationFile);
			archiveOutputStream =
					streamFactory.createArchiveOutputStream(formatType, fileOutput);
			return archiveOutputStream;
		} catch (ArchiveFormatException archiveErr) {
			Log2.raise(archiveErr);
		}
		return archiveOutputStream;
	}

	@Override
	public boolean addSpan(CharSequence source, int startOffset, int endOffset, GlyphInfo textAppearance) {
		if ((textAppearance.flags & 4) > 0) {
			return true;
		}
		// The spannable is created on the first span only, reusing a Spannable source and copying
		// anything else into a SpannableString; getResult therefore gives null until a span is
		// added.
		if (primary == null) {
			primary = new UpdatableSpannable(source instanceof Spannable ? (Spannable) source : new SpannableString(source));
		}
		((BuildVariant) secondary).getClass();
		GlyphSpan span = new GlyphSpan(textAppearance);
		((UpdatableSpannable) primary).setSpan(span, startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return true;
	}

	@Override
	public void extractFile(File file, File path) throws IOException {
		if (!file.isDirectory()) {
			if (file.exists()) {
				if (file.canRead()) {
					FileInputStream sourceStream = new FileInputStream(file);
					extractArchive(path, sourceStream);
				} else {
					StorageDirectorySupplier.failWithFile("Cannot extract ", file, ". Cannot read from source.");
				}
			} else {
				Log2.fileNotFound(file.getPath());
			}
		} else {
			StorageDirectorySupplier.failWithFile("Cannot extract ", file, ". Source is a directory.");
		}
	}

	@Override
	public TypeSerializer resolveCached(ClassRef classRef) {
		MemoryCache cache = (MemoryCache) secondary;
		Class javaClass = DocumentsUtils.getJavaClass(classRef);
		Object entryObject = ClassCaches.getOrCreate(cache, javaClass);
		entryObject.getClass();
		SoftCacheEntry cacheEntry = (SoftCacheEntry) entryObject;
		Object holder = cacheEntry.reference.get();
		if (holder == null) {
			// Rechecked under the entry's monitor so that only one thread builds the serializer
			// for a class; others then read the stored box.
			synchronized (cacheEntry) {
				holder = cacheEntry.reference.get();
				if (holder == null) {
					holder = new SerializerBox((TypeSerializer) ((ClassMapper) primary).invoke(classRef));
					cacheEntry.reference = new SoftReference(holder);
				}
			}
		}

		return ((SerializerBox) holder).serializer;
	}

	/**
	 * Copies the flag into the connection and its current stream under the connection lock; true
	 * also disconnects any open HttpURLConnection on API 26 and later, while false schedules the
	 * connection at once if the pending set in primary is not empty.
	 */
	public synchronized void setActive(boolean active) {
		synchronized (this) {
			ConnectionState connectionState = (ConnectionState) secondary;
			synchronized (connectionState.lock) {
				connectionState.stopped = active;
				StreamState streamState = connectionState.stream;
				if (streamState != null) {
					streamState.stopped = active;
				}

				if (Build.VERSION.SDK_INT >= 26 && active) {
					HttpURLConnection connection = connectionState.connection;
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			if (!active) {
				synchronized (this) {
					if (!((LinkedHashSet) primary).isEmpty()) {
						ConnectionState pendingState = (ConnectionState) secondary;
						pendingState.schedule(0L);
					}
				}
			}
		}
	}

	/**
	 * Looks the object up in the map in secondary; an unmapped value throws
	 * GeneralSecurityException naming it.
	 */
	public Enum toEnum(Object paramObject) throws GeneralSecurityException {
		Enum localEnum = (Enum) ((Map) secondary).get(paramObject);
		if (localEnum == null) {
			throw new GeneralSecurityException(StringJoin.prefixed(paramObject, "Unable to convert object enum: "));
		}
		return localEnum;
	}

	/**
	 * Reverse lookup in the map in primary; a missing value is passed to ErrorHelper.failWith.
	 */
	public Object toProtoEnum(Enum paramEnum) {
		Object value = ((Map) primary).get(paramEnum);
		if (value == null) {
			ErrorHelper.failWith(paramEnum, "Unable to convert proto enum: ");
		}
		return value;
	}

	/**
	 * Accepts only 16 or 32 bytes; for example 24 throws InvalidAlgorithmParameterException and
	 * leaves any previous size unchanged.
	 */
	public void setKeySize(int paramInt) throws InvalidAlgorithmParameterException {
		StringBuilder localStringBuilder;
		if ((paramInt != 16) && (paramInt != 32)) {
			localStringBuilder = new StringBuilder();
			localStringBuilder.append(
					String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", new Object[]{paramInt}));

			throw new InvalidAlgorithmParameterException(localStringBuilder.toString());
		}
		primary = paramInt;
	}

	/**
	 * Requires setKeySize to have run and a variant to be in secondary; the size is checked first,
	 * so with both missing the error is about the key size.
	 */
	public KeyParameters buildConfig() {
		Integer keySize = (Integer) primary;
		if (keySize != null) {
			KeyVariant variant = (KeyVariant) secondary;
			if (variant != null) {
				return new KeyParameters(keySize, variant);
			}
			Checks.fail("Variant is not set");
			return null;
		}
		Checks.fail("Key size is not set");
		return null;
	}

	/**
	 * Undoes ensureCallback; clearing primary lets a later ensureCallback register a new listener.
	 */
	public void release() {
		ScaleListeners.remove((DurationScaleListener) primary);
		primary = null;
	}

	/**
	 * Locks the session state first and then the callback, and keeps that order; pending messages
	 * on the old handler are removed so nothing queued against the previous registration is still
	 * delivered, and the new handler runs on the looper of the handler given.
	 */
	public void registerCallback(CallbackHolder callback, Handler handler) {
		SessionState sessionState = (SessionState) primary;
		synchronized (sessionState.lock) {
			sessionState.callback = callback;
			sessionState.session.setCallback((SessionCallback) callback.platformCallback, handler);
			synchronized (callback.lock) {
				callback.sessionRef = new WeakReference(sessionState);
				CallbackHandler oldHandler = (CallbackHandler) callback.handler;
				if (oldHandler != null) {
					oldHandler.removeCallbacksAndMessages(null);
				}
				callback.handler = new CallbackHandler(callback, handler.getLooper(), (byte) 9);
			}
		}
	}

	/**
	 * Converts the bundle to platform metadata once and stores it back on the MediaInfo, so a
	 * later call with the same object skips the conversion.
	 */
	public void setMetadata(MediaInfo metadata) {
		SessionState sessionState = (SessionState) primary;
		sessionState.metadata = metadata;
		MediaSession mediaSession = sessionState.session;
		Bundle extras = metadata.bundle;
		MediaMetadata platformMetadata = metadata.platformMetadata;
		if (platformMetadata == null) {
			MediaMetadata.Builder builder = new MediaMetadata.Builder();
			try {
				for (String key : extras.keySet()) {
					// The type table maps known keys to 0 long, 1 text, 2 bitmap and 3 rating; an
					// unknown key uses -1 and falls to the default branch.
					Integer key_type = (Integer) MediaInfo.keyTypes.get(key);
					if (key_type == null) {
						key_type = -1;
					}
					switch (key_type) {
						case 0:
							builder.putLong(key, extras.getLong(key));
							break;
						case 1:
							builder.putText(key, extras.getCharSequence(key));
							break;
						case 2:
							builder.putBitmap(key, (Bitmap) extras.getParcelable(key));
							break;
						case 3:
							builder.putRating(key, (Rating) extras.getParcelable(key));
							break;
						default:
							Object currentObj = extras.get(key);
							// Unknown keys are kept only when the value is text, null (stored as
							// null text) or a Long; any other value type is dropped.
							if (currentObj instanceof CharSequence || currentObj == null) {
								builder.putText(key, (CharSequence) currentObj);
							} else if (currentObj instanceof Long) {
								builder.putLong(key, (Long) currentObj);
							}
							break;
					}
				}
			} catch (RuntimeException e) {
				LogUtils.error("MediaMetadata", "Failed to convert MediaMetadataCompat to MediaMetadata", e);
			}
			metadata.platformMetadata = platformMetadata = builder.build();
		}
		mediaSession.setMetadata(platformMetadata);
	}

	/**
	 * Tells remote callbacks first, then gives the platform session a PlaybackState that is built
	 * once and cached on the PlaybackInfo.
	 */
	public void setPlaybackState(PlaybackInfo playbackState) {
		SessionState sessionState = (SessionState) primary;
		sessionState.playbackState = playbackState;
		synchronized (sessionState.lock) {
			// Walks the broadcast list from the last index down; a dead or refused callback is
			// logged and the rest still receive the state.
			for (int index = sessionState.callbacks.beginBroadcast() - 1; index >= 0; index--) {
				BroadcastItem item = (BroadcastItem) sessionState.callbacks.getBroadcastItem(index);
				try {
					item.onPlaybackStateChanged(playbackState);
				} catch (RemoteException | SecurityException e) {
					LogUtils.warn("MediaSessionCompat", "Dead object in setPlaybackState.", e);
				}
			}
			// Must follow beginBroadcast even after failures, or the next broadcast on this list
			// cannot start.
			sessionState.callbacks.finishBroadcast();
		}

		MediaSession mediaSession = sessionState.session;
		PlaybackState playbackStateCompat = playbackState.platformState;
		if (playbackStateCompat == null) {
			PlaybackState.Builder builder = new PlaybackState.Builder();
			builder.setState(playbackState.state, playbackState.position, playbackState.speed, playbackState.updateTime);
			builder.setBufferedPosition(playbackState.bufferedPosition);
			builder.setActions(playbackState.actions);
			builder.setErrorMessage(playbackState.errorMessage);
			for (CustomActionInfo customAction : (List<CustomActionInfo>) playbackState.customActions) {
				PlaybackState.CustomAction oldAction = customAction.platformAction;
				// Each custom action is also converted once and cached on its own object.
				if (oldAction == null) {
					PlaybackState.CustomAction.Builder customActionBuilder = new
							PlaybackState.CustomAction.Builder(customAction.action, customAction.name,
							customAction.icon);
					customActionBuilder.setExtras(customAction.extras);
					oldAction = customActionBuilder.build();
				}
				if (oldAction != null) {
					builder.addCustomAction(oldAction);
				}
			}
			builder.setActiveQueueItemId(playbackState.activeItemId);
			builder.setExtras(playbackState.extras);
			playbackState.platformState = playbackStateCompat = builder.build();
		}
		mediaSession.setPlaybackState(playbackStateCompat);
	}

	/**
	 * Duplicate queue ids are only logged with a warning; the queue is still applied as given, and
	 * a null queue clears the session queue.
	 */
	public void setQueue(ArrayList queue) {
		if (queue != null) {
			HashSet hashSet = new HashSet();
			Iterator it = queue.iterator();
			while (it.hasNext()) {
				QueueEntry queueItem = (QueueEntry) it.next();
				long source = queueItem.queueId;
				if (hashSet.contains(source)) {
					LogUtils.warn("MediaSessionCompat",
							UrlBuilder.withPrefix(source, "Found duplicate queue id: "),
							new IllegalArgumentException("id of each queue item should be unique"));
				}
				hashSet.add(source);
			}
		}

		SessionState sessionState = (SessionState) primary;
		MediaSession mediaSession = sessionState.session;
		sessionState.queue = queue;
		if (queue == null) {
			mediaSession.setQueue(null);
			return;
		}
		List list = new ArrayList(queue.size());
		for (Object queueObject : queue) {
			QueueEntry queueItem = (QueueEntry) queueObject;
			MediaSession.QueueItem platformItem = queueItem.platformItem;
			if (platformItem == null) {
				MediaDescription description = queueItem.description.toPlatformDescription();
				// The platform item is cached on the entry, so passing the same entries again
				// reuses the converted items.
				queueItem.platformItem = platformItem = new MediaSession.QueueItem(description, queueItem.queueId);
			}
			list.add(platformItem);
		}
		mediaSession.setQueue(list);
	}

	public ArchiveHelper(Context paramContext, byte paramByte) {
		initFromContext(paramContext, paramByte);
	}

	public ArchiveHelper(Context paramContext, ContentSourceFactory paramFactory) {
		initWithBinder(paramContext, paramFactory);
	}

	/**
	 * Every observer goes into the list in primary; only DefaultListener and ListenerEvent
	 * instances are also registered with the MetadataStore in secondary.
	 */
	public void addObserver(StateObserver paramObserver) {
		Object localObject = (MetadataStore) secondary;
		((ObserverList) primary).add(paramObserver);
		if ((paramObserver instanceof DefaultListener)) {
			((MetadataStore) localObject).register((DefaultListener) paramObserver);
		} else if ((paramObserver instanceof ListenerEvent)) {
			((MetadataStore) localObject).registerValue(((ListenerEvent) paramObserver).value);
		}
	}

	/**
	 * Prepares primary for writing with secondary as its backup: an existing file with no backup
	 * is renamed to the backup, but if a backup already exists the current file is deleted and the
	 * backup is kept.
	 */
	public SyncedFileOutput openAtomicFile() {
		File backupName = (File) secondary;
		File baseName = (File) primary;
		if (baseName.exists()) {
			if (!backupName.exists()) {
				if (!baseName.renameTo(backupName)) {
					LogUtils.warnMessage("AtomicFile", "Couldn't rename file " + baseName + " to backup file " + backupName);
				}
			} else {
				baseName.delete();
			}
		}
		try {
			return new SyncedFileOutput(baseName);
		} catch (FileNotFoundException fileError) {
			// On the first failure the parent directories are created and the open is tried once
			// more; after Log2.fail reports the error, null is returned.
			File interestedFile = baseName.getParentFile();
			if (interestedFile == null || !interestedFile.mkdirs()) {
				Log2.fail(PathMessages.describe(baseName, "Couldn't create "), fileError);
				return null;
			}
			try {
				return new SyncedFileOutput(baseName);
			} catch (FileNotFoundException errorFile) {
				Log2.fail(PathMessages.describe(baseName, "Couldn't create "), errorFile);
				return null;
			}
		}
	}

	/**
	 * Rebuilds a drawable tree so that every bitmap is painted inside a rounded rectangle; the
	 * boolean asks for the result to be wrapped in a ClipDrawable, which the progress layers need
	 * so that their level controls the visible width.
	 */
	public Drawable createRoundedDrawable(Drawable drawable, boolean paramBoolean) {
		LayerDrawable nextDrawable;
		int id;
		if ((drawable instanceof LayerDrawable)) {
			nextDrawable = (LayerDrawable) drawable;
			int nextLayer = nextDrawable.getNumberOfLayers();
			Drawable[] array = new Drawable[nextLayer];
			for (int i = 0; i < nextLayer; i++) {
				// Only the progress and secondaryProgress layers are clipped; the background layer
				// is rounded but always drawn whole.
				id = nextDrawable.getId(i);
				array[i] = createRoundedDrawable(nextDrawable.getDrawable(i),
						(id == android.R.id.progress) || (id == android.R.id.secondaryProgress));
			}
			LayerDrawable layerDrawable = new LayerDrawable(array);
			// The new LayerDrawable does not take on the layout of the old one, so id, gravity,
			// size and every inset are copied per layer to keep the same look.
			for (id = 0; id < nextLayer; id++) {
				layerDrawable.setId(id, nextDrawable.getId(id));
				layerDrawable.setLayerGravity(id, nextDrawable.getLayerGravity(id));
				layerDrawable.setLayerWidth(id, nextDrawable.getLayerWidth(id));
				layerDrawable.setLayerHeight(id, nextDrawable.getLayerHeight(id));
				layerDrawable.setLayerInsetLeft(id, nextDrawable.getLayerInsetLeft(id));
				layerDrawable.setLayerInsetRight(id, nextDrawable.getLayerInsetRight(id));
				layerDrawable.setLayerInsetTop(id, nextDrawable.getLayerInsetTop(id));
				layerDrawable.setLayerInsetBottom(id, nextDrawable.getLayerInsetBottom(id));
				layerDrawable.setLayerInsetStart(id, nextDrawable.getLayerInsetStart(id));
				layerDrawable.setLayerInsetEnd(id, nextDrawable.getLayerInsetEnd(id));
			}
			return layerDrawable;
		} else if ((drawable instanceof BitmapDrawable)) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			// Only the first bitmap seen is kept; getBitmap returns it later.
			if (secondary == null) {
				secondary = bitmap;
			}
			// Eight values give an x and a y radius for each of the four corners, so every corner
			// is rounded by 5 pixels on both axes.
			float[] radii = new float[8];
			radii[0] = 5.0F;
			radii[1] = 5.0F;
			radii[2] = 5.0F;
			radii[3] = 5.0F;
			radii[4] = 5.0F;
			radii[5] = 5.0F;
			radii[6] = 5.0F;
			radii[7] = 5.0F;
			RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
			// Repeats the bitmap across the width and stretches its edge pixels down the height,
			// so a short track image fills a wider bar.
			Shader.TileMode tileMode = Shader.TileMode.REPEAT;
			Shader.TileMode clampMode = Shader.TileMode.CLAMP;
			BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, clampMode);
			shapeDrawable.getPaint().setShader(bitmapShader);
			// The original color filter is copied, so tinting survives the swap.
			shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
			if (paramBoolean) {
				return new ClipDrawable(shapeDrawable, 3, 1);
			}
			return shapeDrawable;
		}
		return drawable;
	}

	public Bitmap getBitmap() {
		return (Bitmap) secondary;
	}

	/**
	 * Builds an unmodifiable copy of the HashMap in primary on the first call and returns that
	 * same copy afterwards; changes made to primary later are not seen until clear resets the
	 * cached copy.
	 */
	public synchronized Map getSnapshot() {
		Map localMap = (Map) secondary;
		if (localMap == null) {
			localMap = Collections.unmodifiableMap(primary == null ? new HashMap() : new HashMap((HashMap) primary));
			secondary = localMap;
		}
		return localMap;
	}

	/**
	 * Reads the two progress attributes from the seek bar's styled attributes and replaces them
	 * with rounded versions.
	 */
	public void initProgressDrawables(AttributeSet paramAttributeSet, int paramInt) {
		AbsSeekBar localProgressBar = (AbsSeekBar) primary;
		StyledAttributes attributes = StyledAttributes.obtain(localProgressBar.getContext(), paramAttributeSet, progressAttrs, paramInt);

		Drawable localDrawable = attributes.getDrawable(0);
		if (localDrawable != null) {
			// Each animation frame is rounded and clipped, keeping its duration and the one-shot
			// setting.
			if ((localDrawable instanceof AnimationDrawable)) {
				AnimationDrawable localAnimationDrawable1 = (AnimationDrawable) localDrawable;
				int i = localAnimationDrawable1.getNumberOfFrames();
				AnimationDrawable localAnimationDrawable2 = new AnimationDrawable();
				localAnimationDrawable2.setOneShot(localAnimationDrawable1.isOneShot());
				for (int j = 0; j < i; j++) {
					Drawable localDrawable2 = createRoundedDrawable(localAnimationDrawable1.getFrame(j), true);

					// 10000 is the highest Drawable level, so a clipped frame shows in full
					// instead of being cut to zero width.
					localDrawable2.setLevel(10000);
					localAnimationDrawable2.addFrame(localDrawable2, localAnimationDrawable1.getDuration(j));
				}
				localAnimationDrawable2.setLevel(10000);
				localDrawable = localAnimationDrawable2;
			}
			localProgressBar.setIndeterminateDrawable(localDrawable);
		}
		localDrawable = attributes.getDrawable(1);
		if (localDrawable != null) {
			localProgressBar.setProgressDrawable(createRoundedDrawable(localDrawable, false));
		}
		// Recycled only after both drawables have been read.
		attributes.recycle();
	}

	/**
	 * Builds an id for a virtual child of the view in secondary within the content-capture session
	 * in primary; below API 29 it returns null, and a view without an autofill id makes
	 * requireNonNull throw.
	 */
	public AutofillId getAutofillId(long paramLong) {
		if (Build.VERSION.SDK_INT >= 29) {
			ContentCaptureSession localContentCaptureSession = CaptureCompat.asSession(primary);
			AutofillIdWrapper autofillWrapper = StreamUtils.getAutofillIdCompat((View) secondary);
			Objects.requireNonNull(autofillWrapper);
			return SessionCompat.newAutofillId(localContentCaptureSession, AutofillCompat.toAutofillId(autofillWrapper.value), paramLong);
		}
		return null;
	}

	public InstallTask handleIntent(Intent intent) {
		// A base64 payload is decoded into the rawData extra as bytes, and the text extra is
		// removed, so later handling sees only one form.
		String str = intent.getStringExtra("gcm.rawData64");
		if (str != null) {
			intent.putExtra("rawData", Base64.decode(str, 0));
			intent.removeExtra("gcm.rawData64");
		}
		Context localContext = (Context) primary;
		InlineExecutor executor = (InlineExecutor) secondary;
		// Binding is used when the device runs Android O or later and the app targets API 26 or
		// higher.
		int bindToService = VersionChecks.isAtLeastO() && localContext.getApplicationInfo().targetSdkVersion >= 26 ? 1 : 0;
		// This flag bit is what the code treats as foreground; such intents take the direct path
		// even when binding would apply.
		boolean isForeground = (intent.getFlags() & 0x10000000) != 0 ? true : false;
		// The direct path first runs the intent through IntentCallable on the inline executor, and
		// BindContinuation then receives the foreground flag to decide what follows.
		if ((bindToService == 0) || (isForeground)) {
			return TaskUtils.call(new IntentCallable(localContext, intent, (byte) 3), executor)
					.continueWithTask(executor, new BindContinuation(localContext, intent, isForeground));
		}
		return bindService(localContext, intent, isForeground);
	}

	/**
	 * Registers at most one listener per instance; release removes it.
	 */
	public void ensureCallback() {
		if ((DurationScaleListener) primary == null) {
			DurationScaleListener listener = new DurationScaleListener(this);
			primary = listener;
			ScaleListeners.add(listener);
		}
	}

	public ArchiveHelper(Object paramObject) {
		this.primary = paramObject;
	}

	/**
	 * The boolean only picks this overload; the object goes to secondary and primary stays null.
	 */
	public ArchiveHelper(Object paramObject, boolean paramBoolean) {
		this.secondary = paramObject;
	}

	public ArchiveHelper(Object paramObject1, Object paramObject2) {
		primary = paramObject1;
		secondary = paramObject2;
	}

	/**
	 * Stores the format settings and the application context that writeArchiveEntry uses to create
	 * documents.
	 */
	public ArchiveHelper(ArchiveConfig config) {
		Context appContext = DocumentsApplication.instance.getContext().getApplicationContext();
		primary = config;
		secondary = appContext;
	}

	/**
	 * Pairs the mapper with a fresh cache, the layout resolveCached expects.
	 */
	public ArchiveHelper(ClassMapper function) {
		primary = function;
		secondary = new MemoryCache();
	}

	/**
	 * 12 leaves both slots null, 29 prepares the HashMap that getSnapshot copies, and any other
	 * value creates the observer list and metadata store and registers defaultRegistry.
	 */
	public ArchiveHelper(byte paramByte) {
		switch (paramByte) {
			case 12:
				return;
			case 29:
				primary = new HashMap();
				return;
			default:
				primary = new ObserverList();
				secondary = new MetadataStore();
				addObserver(defaultRegistry);
		}
	}

	public ArchiveHelper() {
	}

	@Override
	public Object resolveReference(SharePath paramPath) {
		DfsResolver.logger.info("DFS resolved {} -> {}", primary, paramPath);
		return ((ResolveCallback) secondary).resolveReference(paramPath);
	}

	@Override
	public Object getResult() {
		return (UpdatableSpannable) primary;
	}

	@Override
	public BitmapFuture resolveUri(Uri paramUri) {
		Object localObject = (CachedResult) secondary;
		if (localObject != null) {
			Uri cachedUri = (Uri) ((CachedResult) secondary).uri;
			if ((cachedUri != null) && (cachedUri.equals(paramUri))) {
				return (BitmapFuture) ((CachedResult) secondary).result;
			}
		}
		localObject = ((BitmapSource) primary).resolveUri(paramUri);
		secondary = new CachedResult(paramUri, (BitmapFuture) localObject);
		return (BitmapFuture) localObject;
	}

	@Override
	public BitmapFuture resolveRequest(MediaMetadata2 paramMediaMetadata2) {
		CachedResult localCachedResult = (CachedResult) secondary;
		if (localCachedResult != null) {
			if ((localCachedResult.uri != null) &&
					(((Uri) localCachedResult.uri).equals(paramMediaMetadata2.artworkUri))) {
				return (BitmapFuture) ((CachedResult) secondary).result;
			}
			Object localObject = localCachedResult.data;
			if ((localObject != null) && (Arrays.equals((byte[]) localObject, paramMediaMetadata2.artworkData))) {
				return (BitmapFuture) ((CachedResult) secondary).result;
			}
		}
		BitmapFuture loaded = ((BitmapSource) primary).resolveRequest(paramMediaMetadata2);
		if (loaded == null) {
			return null;
		}
		secondary = new CachedResult(paramMediaMetadata2, loaded);
		return loaded;
	}

	@Override
	public BitmapFuture resolveBytes(byte[] paramArrayOfByte) {
		Object localObject = (CachedResult) secondary;
		if (localObject != null) {
			localObject = (byte[]) ((CachedResult) localObject).data;
			if ((localObject != null) && (Arrays.equals((byte[]) localObject, paramArrayOfByte))) {
				return (BitmapFuture) ((CachedResult) secondary).result;
			}
		}
		localObject = ((BitmapSource) primary).resolveBytes(paramArrayOfByte);
		secondary = new CachedResult(paramArrayOfByte, (BitmapFuture) localObject);
		return (BitmapFuture) localObject;
	}

	@Override
	public byte[] decrypt(int startIndex, int endIndex, byte[] bytes)
			throws BadPaddingException, IllegalBlockSizeException {
		bytes.getClass();
		return ArrayUtils.concat((byte[]) primary,
				((CipherCore) secondary).decrypt(startIndex, endIndex, bytes));
	}

	@Override
	public Object fetchResult(Uri uri, LoadInput requestContext) throws IOException {
		ParsedManifest result =
				(ParsedManifest) ((ManifestParser) primary).fetchResult(uri, requestContext);
		List items = (List) secondary;
		if (items == null || items.isEmpty()) {
			return result;
		}
		return (ParsedManifest) result.copy(items);
	}

	@Override
	public ContentSource createDataSource() {
		return new ContextContentSource((Context) primary, ((ContentSourceFactory) secondary).createDataSource());
	}

	/**
	 * Also makes getSnapshot rebuild its copy on the next call.
	 */
	public void clear() {
		primary = null;
		secondary = null;
	}

	@Override
	public InstallTask sendCachedReports(Object arg) {
		Boolean sendReports = (Boolean) arg;
		CrashReportManager dataTransport = (CrashReportManager) secondary;
		if (!sendReports) {
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null);
			}

			FileStore reportScanner = dataTransport.fileStore;
			ReportFilenameFilter reportFilter = CrashReportManager.reportFilter;
			for (File file : (List<File>) FileStore.toList(((File) reportScanner.sessionsDir).listFiles(reportFilter))) {
				file.delete();
			}
			FileStore unsentScanner = ((ReportPersistence) dataTransport.reportingCoordinator.persistence).fileStore;
			ReportPersistence.deleteAll(FileStore.toList(((File) unsentScanner.reportsDir).listFiles()));
			ReportPersistence.deleteAll(FileStore.toList(((File) unsentScanner.priorityReportsDir).listFiles()));
			ReportPersistence.deleteAll(FileStore.toList(((File) unsentScanner.nativeReportsDir).listFiles()));
			dataTransport.reportActionTask.trySetResult(null);
			return TaskUtils.forResult(null);
		}

		if (Log.isLoggable("FirebaseCrashlytics", 3)) {
			Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null);
		}
		boolean enabled = sendReports;
		DataCollectionSettings coreStore = dataTransport.dataCollection;
		if (enabled) {
			((TaskCompletion) coreStore.dataCollectionTask).trySetResult(null);
			return ((InstallTask) primary).onSuccessTask((WorkerExecutor) dataTransport.backgroundWorker.executor,
					new MultiCallback(this, (byte) 10));
		}

		StorageDirectorySupplier.failState("An invalid data collection token was used.");
		return null;
	}

	/**
	 * Adds the extension only when the name does not already end with it, so backup becomes
	 * backup.zip for a .zip format while backup.zip stays unchanged; it writes through a plain
	 * FileOutputStream.
	 */
	public File createArchive(String outputArchiveName, File outputDirectory, File... sourceFileLists) throws IOException {
		outputDirectory.mkdirs();

		ArchiveConfig archiveConfig = (ArchiveConfig) primary;
		String archiveSuffix = archiveConfig.extension;
		String archiveFileName = StringExt.endsWith(outputArchiveName, archiveSuffix, false) ? outputArchiveName : outputArchiveName.concat(archiveSuffix);

		File archiveFile = new File(outputDirectory, archiveFileName);
		ArchiveOutput archiveOutputStream = createArchiveStream(archiveFile);

		// On failure the stream is closed through closeSafely before the error propagates; on
		// success it is flushed and then closed.
		try {
			addRootFiles(ArrayUtils.asList(sourceFileLists), archiveOutputStream);
			archiveOutputStream.flush();
		} catch (Throwable extractStreamErr) {
			try {
				throw extractStreamErr;
			} finally {
				DocumentsUtils.closeSafely(archiveOutputStream, extractStreamErr);
			}
		}
		archiveOutputStream.close();
		return archiveFile;
	}

	/**
	 * Writes through a document created in outputDirectory using the context in secondary, adds
	 * the listed directories, and appends the in-memory entry last.
	 */
	public void writeArchiveEntry(String outputArchiveName, File outputDirectory,
								  InMemoryEntry entry, File... directories) throws IOException, ArchiveFormatException {
		ArchiveConfig param = (ArchiveConfig) this.primary;
		// An existing plain file cannot serve as the destination directory and is rejected before
		// anything is created.
		if (outputDirectory.isFile()) {
			String errorMsg = outputDirectory + " exists and is a file, directory or path expected.";
			throw new IllegalArgumentException(errorMsg.toString());
		}
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}

		// An unwritable destination is reported through failWithMessage, and no document is
		// created.
		if (outputDirectory.canWrite()) {
			String archiveExtension = param.extension;
			String archiveFile = outputArchiveName;
			if (!StringExt.endsWith(archiveFile, archiveExtension, false)) {
				archiveFile = outputArchiveName.concat(archiveExtension);
			}

			File zipFile = new File(outputDirectory, archiveFile);
			ArchiveOutput archiveOutputStream = null;
			try {
				Context context = (Context) secondary;
				OutputStream outputStream = DocumentFiles.openOutputStream(context,
						DocumentFiles.createDocument(context, outputDirectory, zipFile, false));
				outputStream.getClass();
				archiveOutputStream = Archives.factory.createArchiveOutputStream(param.format, outputStream);
				addRootFiles(ArrayUtils.asList(directories), archiveOutputStream);
				archiveOutputStream.putArchiveEntry(entry);
				InputStream entryStream = null;
				try {
					// The entry's data stream is closed whether or not the copy succeeds.
					entryStream = entry.data;
					StreamCopier.copy(entryStream, archiveOutputStream);
				} finally {
					DocumentFiles.closeQuietly(entryStream);
				}
				archiveOutputStream.closeArchiveEntry();
				archiveOutputStream.flush();
			} catch (Exception writeErr) {
				// A failed write leaves no partial archive behind
				DocumentFiles.closeQuietly(archiveOutputStream);
				zipFile.delete();
				throw writeErr;
			} finally {
				DocumentFiles.closeQuietly(archiveOutputStream);
			}
			return;
		}
		StorageDirectorySupplier.failWithMessage(PathMessages.describe(outputDirectory,
				"Can not write to destination "));
	}
}
