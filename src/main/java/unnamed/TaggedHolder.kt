/*
 * Packs many unrelated roles into one class: a kind byte plus two untyped slots, primary and
 * secondary, whose contents depend on which constructor ran. Each constructor fixes the kind and
 * fills the slots, and each method casts the slots to the types its role needs. Calling a method
 * on a holder built for another role therefore fails with a ClassCastException. The roles include
 * a media-session controller wrapper, a program-stream seek scanner, a multipart header reader, a
 * settings cache writer, an archive extraction callback, type registries, an HTTP statement and a
 * sequence-number allocator. Methods shared by several interfaces, such as get, openUri,
 * openRequest, openBytes and toString, branch on kind.
 */
package unnamed

import android.content.Context
import android.media.session.MediaController
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaDescriptionCompat
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger

class TaggedHolder : InstantParseResult, ClientLogger, LineListener, StackTraceTrimmer, ImageLoader,
    Cancellable, PreferenceClickHandler, TimestampSearcher,
    IArchiveExtractCallback, ValueProvider, InstanceProvider, TaskContinuation {
    /**
     * Tag that selects behaviour in the methods that branch on it. It is fixed at construction and
     * never changes.
     */
    @JvmField
    val kind: Byte
    /**
     * First slot. Its runtime type depends entirely on the constructor used, and no method checks
     * it before casting.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    private var openStream: FileOutputStream? = null

    /**
     * Preallocates matching empty containers for three kinds. 0x1C gets two lists, 0x10 two hash
     * maps and 0x0B two atomic counters. Any other kind gets two ValueSlot objects, so neither
     * slot starts null.
     */
    constructor(kind: Byte) {
        this.kind = kind
        when (kind) {
            (0x1Cu).toByte() -> {
                this.primary = ArrayList<Any>()
                this.secondary = ArrayList<Any>()
            }
            (0x10u).toByte() -> {
                this.primary = HashMap<Any, Any>()
                this.secondary = HashMap<Any, Any>()
            }
            (0x0Bu).toByte() -> {
                this.primary = AtomicInteger()
                this.secondary = AtomicInteger()
            }
            else -> {
                this.primary = ValueSlot()
                this.secondary = ValueSlot()
            }
        }
    }

    constructor(first: Any?, second: Any?, kind: Byte) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }

    /**
     * Stores the arguments in reverse order. The Boolean is never read; it only picks this
     * overload over the three-argument one.
     */
    constructor(first: Any?, second: Any?, kind: Byte, swapped: Boolean) {
        this.kind = kind
        this.primary = second
        this.secondary = first
    }

    /**
     * Leaves both slots null. The Boolean only distinguishes this overload from the preallocating
     * one.
     */
    constructor(kind: Byte, empty: Boolean) {
        this.kind = kind
    }

    /**
     * The state starts at 0, and cancel reads it to decide whether to run the action.
     */
    constructor(action: Action) {
        this.kind = (0xCu).toByte()
        this.primary = action
        this.secondary = AtomicState(0)
    }

    /**
     * The synchronized map lets several threads share the secondary slot alongside the store.
     */
    constructor(store: BackingStore) {
        this.kind = (0xEu).toByte()
        this.secondary = Collections.synchronizedMap(HashMap<Any, Any>())
        this.primary = store
    }

    /**
     * Lookup failures of any kind leave secondary null, which makes log fall back to the slf4j
     * logger.
     */
    constructor(loggerClass: Class<*>?, holder: LoggerHolder) {
        this.kind = (3u).toByte()
        this.primary = holder
        // Optional static log(String, String) method looked up by name
        this.secondary = if (loggerClass == null) null
        else try {
            loggerClass.getDeclaredMethod(
                "i",
                String::class.java,
                String::class.java
            )
        } catch (_: Throwable) {
            null
        }
    }

    constructor(builder: RequestBuilder, client: RequestClient) {
        this.kind = (1u).toByte()
        this.primary = builder
        this.secondary = client
    }

    /**
     * Copies both maps, so registerConstructor and registerWrapper never change the snapshot's own
     * maps.
     */
    constructor(snapshot: RegistrySnapshot) {
        this.kind = (0x10u).toByte()
        this.primary = HashMap(snapshot.constructors)
        this.secondary = HashMap(snapshot.wrappers)
    }

    constructor(trimmers: Array<StackTraceTrimmer>) {
        this.kind = (7u).toByte()
        this.primary = trimmers
        this.secondary = FallbackTrimmer()
    }

    /**
     * The reader wraps the counting stream, so every byte read through secondary raises the count
     * that skipPadding uses for alignment.
     */
    constructor(stream: ByteArrayInputStream) {
        this.kind = (0xDu).toByte()
        val counting = CountingStream(stream)
        this.primary = counting
        this.secondary = DataReader(counting)
    }

    constructor(profileStore: ProfileStoreBoundaryInterface) {
        this.kind = (0x11u).toByte()
        this.secondary = HashMap<Any, Any>()
        this.primary = profileStore
    }

    /**
     * On API 29 and later a subclass of the controller implementation is used; older versions get
     * the base implementation.
     */
    constructor(context: Context, token: SessionToken) {
        this.kind = (4u).toByte()
        this.secondary = Collections.synchronizedSet(HashSet<Any>())
        this.primary =
            if (Build.VERSION.SDK_INT >= 29) ControllerImplApi29(context, token)
            else ControllerImpl(context, token)
    }

    constructor(service: MediaPlaybackService, scope: ServiceScope) {
        this.kind = (6u).toByte()
        this.primary = service
        this.secondary = scope
    }

    constructor(adjuster: TimeAdjuster) {
        this.kind = (0x12u).toByte()
        this.primary = adjuster
        this.secondary = ParsableBuffer()
    }

    constructor(source: IndexedSource, indices: IntArray) {
        this.kind = (9u).toByte()
        this.primary = SourceRefs.refOf(source)
        this.secondary = indices
    }

    constructor(executor: ExecutorService) {
        this.kind = (0x15u).toByte()
        this.secondary = IntState(0)
        this.primary = executor
    }

    /**
     * Only primary is set; secondary stays null.
     */
    constructor(value: Any) {
        this.kind = (0x14u).toByte()
        this.primary = value
    }

    /**
     * Does nothing unless bit value 4 is set in the session's flags. Otherwise it sends the insert
     * as a custom command, with the description converted to its parcelable form and the target
     * index in the bundle.
     */
    fun addQueueItemAt(description: QueueItemDescription?, i: Int) {
        val controllerImpl = this.primary as ControllerImpl
        if ((controllerImpl.controller.flags and 4L) == 0L) {
            return
        }
        val bundle = Bundle()
        bundle.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            ParcelBridge.convert(
                description,
                MediaDescriptionCompat.CREATOR
            )
        )
        bundle.putInt("android.support.v4.media.session.command.ARGUMENT_INDEX", i)
        controllerImpl.controller.sendCommand(
            "android.support.v4.media.session.command.ADD_QUEUE_ITEM_AT",
            bundle,
            null
        )
    }

    // Scans pack headers in the peeked window for the SCR closest to the target time.
    override fun findSeekPoint(input: SeekInput, targetTime: Long): SeekSearchResult {
        // The scan covers at most 20000 bytes from the current position, or fewer near the end of
        // the input. The window is peeked, so the input's read position does not move.
        val position = input.position
        val min = Math.min(20000L, input.length - position).toInt()
        val buffer = this.secondary as ParsableBuffer
        buffer.reset(min)
        input.peekFully(0, min, buffer.data)
        // -9223372036854775807 serves as the "no time" sentinel here, both for missing SCRs and
        // for lastScrTime before any pack has been seen.
        var endOfLastPacket = -1
        var startOfLastPacket = -1
        var lastScrTime = -9223372036854775807L
        while (buffer.bytesLeft() >= 4) {
            // A 4-byte value of 442 is treated as a pack start; anything else advances one byte,
            // so the scan resynchronises byte by byte.
            if (BytePeeker.readIntAt(buffer.position, buffer.data) != 442) {
                buffer.skipBytes(1)
                continue
            }
            buffer.skipBytes(4)
            val scr = ScrReader.readScr(buffer)
            if (scr != -9223372036854775807L) {
                val adjusted = (this.primary as TimeAdjuster).adjust(scr)
                // For a target of 1000000: if the first adjusted SCR is 1200000, the result is
                // type -1, meaning the target lies before this window. If an earlier pack was
                // seen, the scan instead returns type 0 at the previous pack's offset.
                if (adjusted > targetTime) {
                    if (lastScrTime == -9223372036854775807L) {
                        return SeekSearchResult(adjusted, -1, position)
                    }
                    return SeekSearchResult(-9223372036854775807L, 0, position + startOfLastPacket)
                }
                startOfLastPacket = buffer.position
                // Within 100000 of the target counts as close enough. For example, a target of
                // 1000000 with an SCR of 950000 returns type 0 at this pack. An SCR of 850000 is
                // recorded and the scan goes on.
                if (100000L + adjusted > targetTime) {
                    return SeekSearchResult(-9223372036854775807L, 0, position + startOfLastPacket)
                }
                lastScrTime = adjusted
            }
            val limit = buffer.limit
            // Skip the rest of the current pack, including system header and PES packets
            run skipPack@{
                // Every truncated field jumps to the buffer limit, which ends the outer loop after
                // this pack.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(9)
                // After the 9 skipped bytes, the low three bits of the next byte give the count of
                // stuffing bytes that follow.
                val stuffing = buffer.readUnsignedByte() and 7
                if (buffer.bytesLeft() < stuffing) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(stuffing)
                if (buffer.bytesLeft() < 4) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                if (BytePeeker.readIntAt(buffer.position, buffer.data) == 443) {
                    buffer.skipBytes(4)
                    val headerLength = buffer.readUnsignedShort()
                    if (buffer.bytesLeft() < headerLength) {
                        buffer.setPosition(limit)
                        return@skipPack
                    }
                    buffer.skipBytes(headerLength)
                }
                while (buffer.bytesLeft() >= 4) {
                    val code = BytePeeker.readIntAt(buffer.position, buffer.data)
                    // Packet walking stops at the next pack start (442), at 441, or at any value
                    // whose top three bytes are not the 0x000001 prefix.
                    if (code == 442 || code == 441 || code ushr 8 != 1) {
                        break
                    }
                    buffer.skipBytes(4)
                    if (buffer.bytesLeft() < 2) {
                        buffer.setPosition(limit)
                        break
                    }
                    val packetLength = buffer.readUnsignedShort()
                    // The skip is clamped to the buffer limit, so a packet length running past the
                    // window cannot move the position out of range.
                    buffer.setPosition(
                        Math.min(
                            buffer.limit,
                            buffer.position + packetLength
                        )
                    )
                }
            }
            endOfLastPacket = buffer.position
        }
        // Type -2 means every SCR found was before the target. The next search starts after the
        // last fully skipped pack.
        if (lastScrTime != -9223372036854775807L) {
            return SeekSearchResult(lastScrTime, -2, position + endOfLastPacket)
        }
        return SeekSearchResult.NO_RESULT
    }

    /**
     * Header lines accumulate until a line equal to "\r" arrives. That line ends the header block,
     * so the previous part is finished and a new part is opened with its Content-Disposition
     * parameters parsed.
     */
    override fun onHeaderLine(line: String?) {
        val headers = this.primary as TaggedValue
        val reader = this.secondary as MultipartReader
        if ("\r" != line) {
            headers.appendLine(line)
            return
        }
        reader.finishPart()
        reader.handler = null
        val part = PartHeaders()
        part.headers = headers
        part.disposition = HeaderParsing.parseParameters(
            headers.getHeader("Content-Disposition"),
            ";",
            true,
            null
        )
        if (reader.handler == null) {
            reader.partHeaders = part
            reader.body = BodyBuffer()
            reader.handler = TaggedCallback(
                this,
                26
            )
        }
    }

    /**
     * The stored action runs only on the call that moves the state from 0 to 1; later calls find
     * it at 1 and do nothing.
     */
    override fun cancel() {
        if ((this.secondary as AtomicState).compareAndSet(0, 1)) {
            (this.primary as Action).invoke()
        }
    }

    /**
     * Progress and preparation callbacks are empty. The per-item result closes the stream handed
     * out for that entry, so this holder tracks nothing during extraction except those streams.
     */
    override fun setOperationResult(
        extractOperationResult: ExtractOperationResult
    ) {
        try {
            openStream?.close()
        } catch (e: IOException) {
            Log.e("RarArchiveHelper", "close error", e)
        } finally {
            openStream = null
        }
    }

    @Throws(IOException::class)
    fun skipPadding(alignment: Alignment) {
        // Alignment ONE needs no padding. Other alignments consume bytes one at a time through
        // readUnsignedByte2, so the count keeps rising as padding is skipped.
        if (alignment !== Alignment.ONE) {
            val size = alignment.bytes.toLong()
            val count = (this.primary as CountingStream).count
            var remaining = ((size + count) and size.inv()) - count
            while (remaining > 0L) {
                readUnsignedByte2()
                remaining--
            }
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun prepareSettingsInstance(voidR: Void?): InstallTask {
        val store = this.secondary as SettingsStore
        val executorHolder = (this.primary as SettingsSource).executorHolder as ExecutorHolder
        val settingsJson = (executorHolder.executor as ExecutorService)
            .submit(
                TaggedCallable(
                    this,
                    7
                )
            )
            .get() as JSONObject?
        var writer: FileWriter? = null
        // A null JSON skips all caching and publishing, but the method still returns a completed
        // task.
        if (settingsJson != null) {
            val settings = (store.parser as SettingsParser).parse(settingsJson)
            val cacheFile = store.cacheFile as CacheFileRef
            val expiresAt = settings.expiresAtMillis
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            try {
                // The expiry time is written into the JSON before it is cached, so a later reader
                // of the cache file can tell when the settings are stale. A write failure is only
                // logged.
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter(cacheFile.file as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                CloseHelper.closeOrLog(writer, "Failed to close settings writer.")
            }
            SettingsStore.logSettings("Loaded settings: ", settingsJson)
            val instanceId = (store.installIds as InstallIdProvider).instanceId
            val editor = (store.context as Context).getSharedPreferences("com.google.firebase.crashlytics", 0)
                .edit()
            editor.putString("existing_instance_identifier", instanceId)
            // The settings are published to the reference first and then used to complete the
            // pending task, so code woken by the task sees them in the reference.
            editor.apply()
            (store.settings as AtomicReference<Any?>).set(settings)
            ((store.settingsTask as AtomicReference<*>).get() as SettingsTaskSource).trySetResult(settings)
        }
        return TaskHelper.forResult(null)
    }

    /**
     * Traces of at most 1024 frames pass through unchanged. Longer ones go to the first trimmer in
     * the array, and if the result is still over 1024 the fallback trimmer gets the last word. For
     * example, 3000 frames cut to 800 by the first trimmer are returned as is.
     */
    override fun trimStackTrace(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (stackTrace.size <= 1024) {
            return stackTrace
        }
        val trimmers = this.primary as Array<StackTraceTrimmer>
        var trimmed = stackTrace
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = trimmer.trimStackTrace(stackTrace)
        }
        if (trimmed.size > 1024) {
            return (this.secondary as FallbackTrimmer).trimStackTrace(trimmed)
        }
        return trimmed
    }

    @Throws(IOException::class)
    fun skipBytes2(count: Int) {
        if (count == (this.secondary as DataReader).skipBytes(count)) {
            return
        }
        StreamErrors.endOfStream()
    }

    /**
     * Uses the reflected static method with the fixed tag "Ktor Client" when one was found. If it
     * is absent, or the call throws, the message goes to the slf4j logger at info level.
     */
    override fun log(s: String) {
        val logger = (this.primary as LoggerHolder).logger as Logger
        val method = this.secondary as Method?
        if (method == null) {
            logger.info(s)
            return
        }
        try {
            method.invoke(null, "Ktor Client", s)
        } catch (_: Throwable) {
            logger.info(s)
        }
    }

    /**
     * Entries are keyed by their key type and primitive type. Registering the same instance twice
     * is a no-op. A different entry under an existing key is reported as a conflict and does not
     * replace the stored one. A null argument goes to NullChecks.fail.
     */
    fun registerConstructor(primitiveConstructor: ConstructorEntry?) {
        val constructors = this.primary as HashMap<Any, Any>
        if (primitiveConstructor != null) {
            val key = ConstructorKey(primitiveConstructor.keyType, primitiveConstructor.primitiveType)
            if (constructors.containsKey(key)) {
                val existing = constructors.get(key) as ConstructorEntry
                if (existing == primitiveConstructor && primitiveConstructor === existing) {
                    return
                }
                RegistryErrors.reportConflict(key, "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: ")
                return
            }
            constructors[key] = primitiveConstructor
            return
        }
        NullChecks.fail("primitive constructor must be non-null")
    }

    /**
     * Replaces the buffer's contents with the shared empty array, leaving it with nothing to read.
     */
    override fun appendEmptyChunk() {
        val buffer = this.secondary as ParsableBuffer
        val empty = ByteArrays.EMPTY
        buffer.resetWith(
            empty.size,
            empty
        )
    }

    /**
     * The visitor always reads the header, payload and trailer in that order, using this holder as
     * its source.
     */
    @Throws(IOException::class)
    fun acceptVisitor(packetVisitor: PacketVisitor) {
        packetVisitor.readHeader(this)
        packetVisitor.readPayload(this)
        packetVisitor.readTrailer(this)
    }

    /**
     * Always throws. The message is the secondary prefix followed by at most 64 characters of the
     * input, so a prefix "Bad offset" and input "abc" give: Bad offset when parsing an Instant
     * from "abc".
     */
    override fun toInstant(): ParsedInstant {
        val sb: StringBuilder = StringBuilder(this.secondary as String)
        sb.append(" when parsing an Instant from \"")
        sb.append(Truncation.truncate(64, this.primary as CharSequence))
        sb.append('"')
        throw InstantParseException(sb.toString())
    }

    override fun setCompleted(completed: Long) {
    }

    override fun setTotal(total: Long) {
    }

    /**
     * Wrappers are keyed by a class chosen from the wrapper's kind. Kinds 0 to 3 each get their
     * own class, and every other kind shares DefaultWrappedType as its key.
     */
    @Throws(GeneralSecurityException::class)
    fun registerWrapper(wrapper: WrapperEntry) {
        val wrappers = this.secondary as HashMap<Any, Any>
        val type: Class<*> = when (wrapper.kind) {
            0 -> {
                FirstWrappedType::class.java
            }
            1 -> {
                SecondWrappedType::class.java
            }
            2 -> {
                ThirdWrappedType::class.java
            }

            3 -> FourthWrappedType::class.java
            else -> DefaultWrappedType::class.java
        }
        if (wrappers.containsKey(type)) {
            val existing = wrappers.get(type) as WrapperEntry
            // An existing entry that is unequal in either direction raises
            // GeneralSecurityException; an equal one leaves the map unchanged.
            if (existing != wrapper || wrapper != existing) {
                throw GeneralSecurityException(
                    TypeMessages.format(
                        type,
                        "Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type"
                    )
                )
            }
            return
        }
        wrappers[type] = wrapper
    }

    /**
     * Raising the expanded-children count to Int.MAX_VALUE shows every child of the group. The
     * adapter rebuild then makes the hidden preferences appear, and returning true consumes the
     * click.
     */
    override fun onPreferenceClick(preference: Preference?): Boolean {
        (this.primary as PreferenceGroup).mInitialExpandedChildrenCount = Int.MAX_VALUE
        (this.secondary as PreferenceListAdapter).rebuild()
        return true
    }

    /**
     * Only EXTRACT requests get a stream. Entries without a string path, folders, and any failure
     * (which is logged) all return null, so 7-Zip-JBinding writes nothing for them.
     */
    override fun getStream(index: Int, extractAskMode: ExtractAskMode): ISequentialOutStream? {
        val outputDir = this.secondary as File
        val handle = this.primary as ArchiveHandle
        if (extractAskMode !== ExtractAskMode.EXTRACT) {
            return null
        }
        try {
            val path =
                (handle.archive as IInArchive).getProperty(index, PropID.PATH) as? String ?: return null
            // Entries resolving outside the output directory are skipped
            if (!File(outputDir, path).canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                return null
            }
            val isDir = (handle.archive as IInArchive).getProperty(index, PropID.IS_FOLDER) as? Boolean ?: false
            return if (isDir) {
                File(outputDir, path).mkdirs()
                null
            } else {
                val targetFile = File(outputDir, path)
                // Missing parent directories are created first, because entries can arrive before
                // their folder entries or have no folder entry at all.
                targetFile.parentFile?.mkdirs()
                val out = FileOutputStream(
                    targetFile
                )
                openStream = out
                TaggedAdapter(
                    out,
                    29
                )
            }
        } catch (e: Exception) {
            Log.e("RarArchiveHelper", "getStream error", e)
            return null
        }
    }

    /**
     * Only kind 1, the HTTP statement role, has a custom form, such as HttpStatement[<url>]; all
     * other kinds use the default object string.
     */
    override fun toString(): String {
        if (this.kind.toInt() == 1) {
            val sb = StringBuilder()
            sb.append("HttpStatement[")
            sb.append((this.primary as RequestBuilder).url)
            sb.append(']')
            return sb.toString()
        }
        return super.toString()
    }

    /**
     * Same gate and command channel as addQueueItemAt, but without an index; the session matches
     * the item by its description.
     */
    fun removeQueueItem(description: QueueItemDescription?) {
        val controllerImpl = this.primary as ControllerImpl
        if ((controllerImpl.controller.flags and 4L) == 0L) {
            return
        }
        val bundle = Bundle()
        bundle.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            ParcelBridge.convert(
                description,
                MediaDescriptionCompat.CREATOR
            )
        )
        controllerImpl.controller.sendCommand(
            "android.support.v4.media.session.command.REMOVE_QUEUE_ITEM", bundle, null
        )
    }

    override fun prepareOperation(extractAskMode: ExtractAskMode) {
    }

    /**
     * Kind 23 builds a new bundle on each call from two fresh factories and the config taken from
     * the primary provider. The secondary provider is passed on without being evaluated. Every
     * other kind calls both providers and pairs their results.
     */
    override fun get(): Any? {
        when (this.kind.toInt()) {
            23 -> {
                val first = TaggedFactory(23)
                val second = TaggedFactory(22)
                val value = (this.primary as ValueProvider).get()
                val provider = this.secondary as ValueProvider
                val config = value as ServiceConfig
                val defaults = Defaults.INSTANCE
                return ServiceBundle(first, second, defaults, config, provider)
            }
            else -> {
                val left = (this.primary as InstanceProvider).get() as LeftComponent
                val right = (this.secondary as InstanceProvider).get() as RightComponent
                return CombinedComponent(
                    left,
                    right
                )
            }
        }
    }

    /**
     * Kind 6 returns an unset result immediately, and the decode launched on the IO dispatcher in
     * the service scope completes it later. Other kinds map the base loader's future through
     * TaggedFunction on the direct executor, so the mapping runs on whichever thread completes
     * that future.
     */
    override fun openUri(uri: Uri): PendingResult {
        when (this.kind.toInt()) {
            6 -> {
                val service = this.primary as MediaPlaybackService
                val scope = this.secondary as ServiceScope
                val mainDispatcher = DispatcherHolder.main
                val result = SettableResult()
                val defaultDispatcher = DispatcherDefaults.DEFAULT
                Launcher.launch(scope, IoDispatcher.IO, null, TaggedCoroutineBlock(service, uri, result, null, 16), 2)
                return result
            }
            else -> return FutureTransforms.transform(
                (this.primary as BaseImageLoader).loadUri(uri),
                TaggedFunction(
                    this,
                    3
                ), DirectExecutor.INSTANCE
            )
        }
    }

    override fun openRequest(mediaInfo: MediaInfo): PendingResult? {
        var result: PendingResult? = null
        when (this.kind.toInt()) {
            6 -> {
                // The artwork URI takes precedence over embedded artwork bytes. With neither, the
                // result is null.
                val uri = mediaInfo.artworkUri
                if (uri != null) {
                    result = openUri(uri)
                } else {
                    val data = mediaInfo.artworkData
                    if (data != null) {
                        result = openBytes(data)
                    }
                }
                return result
            }
            else -> {
                val loaded = (this.primary as BaseImageLoader).loadRequest(
                    mediaInfo
                )
                // A null from the base loader is returned as null rather than mapped.
                return if (loaded != null) FutureTransforms.transform(
                    loaded,
                    TaggedFunction(
                        this,
                        3
                    ), DirectExecutor.INSTANCE
                ) else result
            }
        }
    }

    /**
     * Mirrors openUri: kind 6 decodes the bytes on the IO dispatcher into a result returned before
     * decoding starts, and other kinds map the base loader's future.
     */
    override fun openBytes(bs: ByteArray): PendingResult {
        when (this.kind.toInt()) {
            6 -> {
                val result = SettableResult()
                val scope = this.secondary as ServiceScope
                val defaultDispatcher = DispatcherDefaults.DEFAULT
                Launcher.launch(scope, IoDispatcher.IO, null, TaggedDecodeTask(bs, result, null, 21), 2)
                return result
            }
            else -> return FutureTransforms.transform(
                (this.primary as BaseImageLoader).loadBytes(
                    bs
                ),
                TaggedFunction(
                    this,
                    3
                ), DirectExecutor.INSTANCE
            )
        }
    }

    fun getPlaybackInfo(): PlaybackDetails? {
        val playbackInfo = (this.primary as ControllerImpl).controller.playbackInfo
        // Returns null when the framework controller has no playback info. The volume control id
        // is read only on API 30 and later and is null below that.
        return if (playbackInfo != null) PlaybackDetails(
            playbackInfo.playbackType,
            AudioAttributesConverter.wrapAttributes(playbackInfo.audioAttributes),
            playbackInfo.volumeControl,
            playbackInfo.maxVolume,
            playbackInfo.currentVolume,
            if (Build.VERSION.SDK_INT >= 30) PlaybackInfoApi30.volumeControlId(playbackInfo) else null
        )
        else null
    }

    fun getPlaybackState(): PlaybackStateSnapshot? {
        val controllerImpl = this.primary as ControllerImpl
        // Prefers the state from the session binder. A RemoteException or SecurityException is
        // logged and falls through to the framework controller's state, which is converted, or
        // null if there is none.
        val binder = controllerImpl.tokenHolder.binder()
        if (binder != null) {
            try {
                return binder.playbackState()
            } catch (e: RemoteException) {
                LogHelper.warn("MediaControllerCompat", "Dead object in getPlaybackState.", e)
            } catch (e2: SecurityException) {
                LogHelper.warn("MediaControllerCompat", "Dead object in getPlaybackState.", e2)
            }
        }
        val playbackState = controllerImpl.controller.playbackState
        return if (playbackState != null) PlaybackStateSnapshot.fromState(playbackState)
        else null
    }

    fun getTransportControls(): TaggedValue {
        var transportControls: MediaController.TransportControls? =
            (this.primary as ControllerImpl).controller.transportControls
        // The framework controls, possibly null, are wrapped with tag 26. On API 29 and later a
        // subclass wrapper is used.
        return if (Build.VERSION.SDK_INT >= 29) TransportControlsApi29(
            transportControls,
            26
        ) else TaggedValue(
            transportControls,
            26
        )
    }

    suspend fun extractAsync(): ClientResponse {
        try {
            // A fresh builder copied from the stored one is executed, so repeated calls do not
            // mutate the stored request.
            val builder = RequestBuilder()
            val source = this.primary as RequestBuilder
            builder.executionContext = source.executionContext
            builder.takeFrom(source)
            val call = (this.secondary as RequestClient).execute(builder)
            // The saved copy is what gets returned. The original call's response is then completed
            // and awaited so its resources are released before returning.
            val savedCall = CallHelper.save(call)
            val response = savedCall.response()
            awaitCompletion(call.response())
            return response
        } catch (e: CancellationException) {
            // Cancellation is rethrown in unwrapped form instead of as the raw
            // CancellationException.
            throw CallHelper.unwrapCancellation(e)
        }
    }

    /**
     * Completes the response job. Unless the response is a saved copy, its content channel is
     * cancelled, with any failure ignored. The method then suspends until the job has fully
     * finished.
     */
    suspend fun awaitCompletion(response: ClientResponse) {
        val job = TaskHelper.jobOf(response.context()) as ResponseJob
        job.complete()
        if (!SavedResponses.isSaved(response)) {
            try {
                ChannelHelper.cancel(response.content())
            } catch (_: Throwable) {
            }
        }
        job.join()
    }

    fun acquireSequenceNumbers(i: Int): LongArray {
        try {
            // Waits at most 5000 ms for i permits. On timeout the exception message includes how
            // many permits were available.
            if (!(this.secondary as Semaphore).tryAcquire(i, 5000, TimeUnit.MILLISECONDS)) {
                val sb = StringBuilder()
                sb.append("Not enough credits (")
                sb.append((this.secondary as Semaphore).availablePermits())
                sb.append(" available) to hand out ")
                sb.append(i)
                sb.append(" sequence numbers")
                throw SequenceNumberException(sb.toString())
            }
            // getAndAdd reserves the whole range atomically, so concurrent callers get disjoint
            // consecutive numbers. With the counter at 10 and i = 3, the result is [10, 11, 12]
            // and the counter becomes 13.
            val andAdd: Long = (this.primary as AtomicLong).getAndAdd(i.toLong())
            val end = andAdd + i.toLong()
            val numbers = LongArray((end - andAdd).toInt())
            for (index in numbers.indices) {
                numbers[index] = index + andAdd
            }
            return numbers
        } catch (e: InterruptedException) {
            // The interrupt flag is restored before throwing, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt()
            val sb2 = StringBuilder()
            sb2.append("Got interrupted waiting for ")
            sb2.append(i)
            sb2.append(" to be available. Credits available at this moment: ")
            sb2.append((this.secondary as Semaphore).availablePermits())
            throw SequenceNumberException(sb2.toString())
        }
    }

    @Throws(IOException::class)
    fun readUnsignedByte2(): Byte {
        return (this.secondary as DataReader)
            .readUnsignedByte().toByte()
    }

    companion object {
        @JvmField
        var instance: TaggedHolder? = null
    }
}
