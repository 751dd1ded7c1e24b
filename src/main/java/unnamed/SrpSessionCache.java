/*
 * The same five untyped fields serve several unrelated roles, each method casting them to what it
 * needs: a versioned, checksummed index file kept through an ArchiveHelper, an SRP client that
 * builds hello and proof JSON, a graphics-layer factory, a pointer-change dispatcher and a
 * one-time release. The constructor and methods a caller uses fix what the fields hold, so methods
 * of different roles cannot share one instance. The dirty flag changes meaning with the role:
 * unsaved index changes, an already-wiped or already-released marker, or a guard against nested
 * updateLayers calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.SparseArray;

import dev.seltadex.apps.anexplorer.free.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SrpSessionCache implements LayerContext, DownloadStateStore {
    /**
     * Static, so it is shared by all instances: the first LegacyRenderNodeLayer construction that
     * throws clears it, and every later pre-29 call goes straight to ViewLayer.
     */
    public static boolean useFallbackFactory = true;
    public static final ReadRequest scratchBuffer = new ReadRequest((byte) 4);
    public Object secretBytes;
    public Object keyMaterial;
    public Object storage;
    public Object stream;
    public boolean dirty;

    /**
     * Stores the five arguments in order in the untyped fields and seeds dirty from the flag,
     * without checking any of them.
     */
    public SrpSessionCache(SamplePool samplePool, SampleBufferPool singleSampleBufferPool, DecoderPool decoderPool, VideoRendererHandle shakaMediaCodecVideoRenderer, boolean enableDebugRenderers) {
        this.secretBytes = samplePool;
        this.keyMaterial = singleSampleBufferPool;
        this.storage = decoderPool;
        this.stream = shakaMediaCodecVideoRenderer;
        this.dirty = enableDebugRenderers;
    }

    /**
     * Per-entry checksum that the index stores as a running sum; int arithmetic wraps silently on
     * overflow. Below version 2 only the content length is folded in, e.g. id 3, key hash h and
     * length 5 give (93 + h) * 31 + 5. Reader and writer must pass the same version or the sums
     * differ.
     */
    public static int hashEntry(CachedEntry downloadAction, int version) {
        int retVal = downloadAction.id * 31 + downloadAction.key.hashCode();
        EntryMetadata cacheKey = downloadAction.metadata;
        if (version < 2) {
            long contentLength = MetadataLengths.contentLength(cacheKey);
            return retVal * 31 + (int) (contentLength ^ (contentLength >>> 32));
        }
        return retVal * 31 + cacheKey.hashCode();
    }

    /**
     * Reads one entry in the layout writeDownloadState emits: int id, UTF key, then metadata.
     * Older files store only a long length, rebuilt here as metadata holding it under exo_len.
     */
    public static CachedEntry readEntry(DataInputStream dataInputStream, int downloadManagerVersion) throws IOException {
        int type = dataInputStream.readInt();
        String id = dataInputStream.readUTF();
        EntryMetadata action;
        if (downloadManagerVersion < 2) {
            long length = dataInputStream.readLong();
            MetadataChanges changes = new MetadataChanges((byte) 16);
            changes.put(length, "exo_len");
            action = EntryMetadata.EMPTY.withChanges(changes);
        } else {
            action = MetadataSerializer.read(dataInputStream);
        }
        return new CachedEntry(type, id, action);
    }

    @Override
    public void writeDownloadState(HashMap downloadManagerState) throws IOException {
        ArchiveHelper atomicFile = (ArchiveHelper) this.storage;
        DataOutputStream dataOutputStream = null;
        try {
            AtomicOutput target = atomicFile.openAtomicFile();
            ReusableOutputStream buffered = (ReusableOutputStream) this.stream;
            if (buffered == null) {
                this.stream = new ReusableOutputStream(target);
            } else {
                buffered.reset(target);
            }
            DataOutputStream output = new DataOutputStream((ReusableOutputStream) this.stream);
            dataOutputStream = output;
            int entryHashCodeSum = 0;
            output.writeInt(2);
            // Bit 0 clear tells writeSparseState to read the entries without a cipher.
            output.writeInt(0);
            output.writeInt(downloadManagerState.size());
            for (Object item : downloadManagerState.values()) {
                CachedEntry downloadAction = (CachedEntry) item;
                output.writeInt(downloadAction.id);
                output.writeUTF(downloadAction.key);
                MetadataSerializer.write(downloadAction.metadata, output);
                // Hashed as version 2 to match the version word written above.
                entryHashCodeSum += hashEntry(downloadAction, 2);
            }
            output.writeInt(entryHashCodeSum);
            output.close();
            ((File) atomicFile.secondary).delete();
        } catch (Throwable e) {
            IoUtils.closeQuietly(dataOutputStream);
            throw e;
        }
        String tag = IoUtils.TAG;
        // Reached only after a complete write; an exception above leaves dirty set.
        this.dirty = false;
    }

    @Override
    public void setDownloadStatus(CachedEntry downloadAction, boolean saveToStore) {
        this.dirty = true;
    }

    /**
     * Zeroes the SRP secrets once: the password array in stream is zero-filled and dropped, and
     * the account-name and client-value arrays are zeroed in place. Afterwards createSrpProof
     * fails its null password check. secretBytes and storage must hold non-null arrays here.
     */
    public void wipeKeys() {
        if (this.dirty) {
            return;
        }

        byte[] aByteArray = (byte[]) this.stream;
        if (aByteArray != null) {
            Arrays.fill(aByteArray, 0, aByteArray.length, (byte) 0);
        }
        this.stream = null;

        byte[] aByteArray2 = (byte[]) this.secretBytes;
        Arrays.fill(aByteArray2, 0, aByteArray2.length, (byte) 0);

        byte[] aByteArray3 = (byte[]) this.storage;
        Arrays.fill(aByteArray3, 0, aByteArray3.length, (byte) 0);

        this.dirty = true;
    }

    @Override
    public void removeDownload(CachedEntry downloadAction) {
        this.dirty = true;
    }

    @Override
    public boolean isCancelled() {
        ArchiveHelper atomicFile = (ArchiveHelper) this.storage;
        return ((File) atomicFile.primary).exists() || ((File) atomicFile.secondary).exists();
    }

    @Override
    public void setMaxSize(long maxCacheSize) {
    }

    /**
     * Computes the SRP client proof answering buildHelloJson: storage holds the value sent as "a",
     * keyMaterial the BigInteger added to u times x in the exponent, secretBytes the account name
     * and stream the password. Every rejected input goes through Failures.raise: an unknown
     * protocol, a missing password, a server value that is zero or a multiple of N, and a zero u.
     */
    public String createSrpProof(SrpChallenge hello) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        byte[] accountNameBytes = (byte[]) this.secretBytes;
        byte[] iBytes = (byte[]) this.storage;
        byte[] salt = hello.salt;
        String protocol = hello.protocol;
        if (!protocol.equals("s2k") && !protocol.equals("s2k_fo")) {
            Failures.raise(null);
            return null;
        }
        byte[] password = (byte[]) this.stream;
        if (password == null) {
            Failures.raise(null);
            return null;
        }
        byte[] key = SrpMath.hash(password);
        // For s2k_fo the PBKDF2 key is the ASCII text built by joining the hash bytes through
        // ByteMapper, not the raw hash.
        if (protocol.equals("s2k_fo")) {
            byte[] bytes = ByteArrays.joinToString(key, "", new ByteMapper((byte) 7), 30).getBytes(StandardCharsets.US_ASCII);
            key = bytes;
        }
        // PBKDF2 with HMAC-SHA256, producing a single 32-byte block
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] iteratedHash = new byte[32];
        mac.update(salt);
        // The big-endian block index 1 that PBKDF2 appends to the salt for its first block.
        mac.update(new byte[]{0, 0, 0, 1});
        byte[] block = mac.doFinal();
        System.arraycopy(block, 0, iteratedHash, 0, block.length);
        // The first round ran above, so iterations of 1 or less leave the first block as the
        // result; 1000 adds 999 HMAC rounds, each XORed in.
        int rounds = hello.iterations - 1;
        for (int round = 0; round < rounds; round++) {
            block = mac.doFinal(block);
            for (int index = 0; index <= 31; index++) {
                iteratedHash[index] ^= block[index];
            }
        }
        BigInteger N = new BigInteger("AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16);
        BigInteger A = new BigInteger(1, hello.serverPublicKey);
        // Zero here and multiples of N below are refused before any exponentiation.
        if (A.signum() == 0) {
            Failures.raise(null);
            return null;
        }
        BigInteger A2 = A.mod(N);
        BigInteger zero = BigInteger.ZERO;
        if (Checks.areEqual(A2, zero)) {
            Failures.raise(null);
            return null;
        }
        BigInteger g = new BigInteger("2");
        BigInteger k = new BigInteger(1, SrpMath.hash(ByteArrays.concat(
                SrpMath.toBytes(N), SrpMath.toBytes(g)
        )));
        // u hashes storage re-encoded through BigInteger and toBytes together with A; a zero u is
        // refused.
        BigInteger u = new BigInteger(1, SrpMath.hash(ByteArrays.concat(
                SrpMath.toBytes(new BigInteger(1, iBytes)),
                SrpMath.toUnsignedBytes(A)
        )));
        if (u.equals(zero)) {
            Failures.raise(null);
            return null;
        }
        // x = H(salt, H(':', iteratedHash)); no name bytes precede the colon.
        BigInteger x = new BigInteger(1, SrpMath.hash(ByteArrays.concat(salt, SrpMath.hash(ByteArrays.concat(new byte[]{':'}, iteratedHash)))));
        // BigInteger.mod keeps t non-negative even when k times g^x exceeds A.
        BigInteger t = A.subtract(k.multiply(g.modPow(x, N))).mod(N);
        BigInteger a = (BigInteger) this.keyMaterial;

        BigInteger exp = a.add(u.multiply(x));
        BigInteger s = t.modPow(exp, N);
        byte[] S = SrpMath.hash(SrpMath.toUnsignedBytes(s));
        byte[] N_hash = SrpMath.hash(SrpMath.toBytes(N));
        byte[] g_hash = SrpMath.hash(SrpMath.toBytes(g));

        // H(N) XOR H(g) byte by byte; both come from the same hash, so their lengths match.
        byte[] H_Ng = new byte[N_hash.length];
        for (int i = 0; i < N_hash.length; i++) {
            H_Ng[i] = (byte) (N_hash[i] ^ g_hash[i]);
        }

        byte[] n = ByteArrays.concat(H_Ng, SrpMath.hash(accountNameBytes));
        n = ByteArrays.concat(n, salt);
        n = ByteArrays.concat(n, iBytes);
        n = ByteArrays.concat(n, SrpMath.toUnsignedBytes(A));
        byte[] m1 = SrpMath.hash(
                ByteArrays.concat(n, S)
        );
        // m2 depends on m1 and S, so it must be computed before either is zeroed.
        byte[] m2 = SrpMath.hash(ByteArrays.concat(ByteArrays.concat(iBytes, m1), S));

        // Scrub S from memory
        Arrays.fill(S, (byte) 0);

        // Base64 flag 2 is NO_WRAP, so no line breaks; rememberMe is always true and trustTokens
        // always empty.
        JSONObject step2Proof = new JSONObject()
                .put("accountName", new String(accountNameBytes, StandardCharsets.UTF_8))
                .put("c", hello.cookie)
                .put("m1", Base64.encodeToString(m1, 2))
                .put("m2", Base64.encodeToString(m2, 2))
                .put("rememberMe", true)
                .put("trustTokens", new JSONArray());
        // The JSON holds base64 strings, so zeroing m1 and m2 next leaves result intact.
        String result = step2Proof.toString();

        // Scrub intermediate arrays
        Arrays.fill(m1, (byte) 0);
        Arrays.fill(m2, (byte) 0);

        return result;
    }

    @Override
    public void readDownloadState(HashMap entriesMap) throws IOException {
        // Writes entriesMap through writeDownloadState, and only when a set or remove has flagged
        // a change since the last successful write.
        if (!this.dirty) {
            return;
        }
        writeDownloadState(entriesMap);
    }

    /**
     * Chooses a layer under a lock on keyMaterial: RenderNodeLayer on API 29 and up, otherwise
     * LegacyRenderNodeLayer until one construction throws, then a ViewLayer hosted in the
     * container from getOrCreateView.
     */
    public GraphicsLayerHandle createCompatHelper() {
        synchronized (this.keyMaterial) {
            LayerImpl compatHelper;
            ActionSource view = (ActionSource) this.secretBytes;
            if (Build.VERSION.SDK_INT >= 29) {
                ViewIds.drawingId(view);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                compatHelper = new RenderNodeLayer();
            } else {
                if (useFallbackFactory) {
                    try {
                        compatHelper = new LegacyRenderNodeLayer((ActionSource) this.secretBytes, new CanvasHolderImpl(), new DrawScopeImpl());
                    } catch (Throwable error) {
                        useFallbackFactory = false;
                        compatHelper = new ViewLayer(getOrCreateView((ActionSource) this.secretBytes));
                    }
                } else {
                    compatHelper = new ViewLayer(getOrCreateView((ActionSource) this.secretBytes));
                }
            }
            return new GraphicsLayerHandle(compatHelper);
        }
    }

    @Override
    public void writeSparseState(HashMap images, SparseArray entriesMap) {
        Conditions.checkState(!this.dirty);
        Cipher encryption = (Cipher) this.secretBytes;
        ArchiveHelper atomicFile = (ArchiveHelper) this.storage;
        File file = (File) atomicFile.primary;
        File backup = (File) atomicFile.primary;
        File backupBackup = (File) atomicFile.secondary;
        if (!file.exists() && !backupBackup.exists()) {
            return;
        }
        DataInputStream input = null;
        boolean valid = false;
        try {
            if (backupBackup.exists()) {
                backup.delete();
                backupBackup.renameTo(backup);
            }
            BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(backup));
            input = new DataInputStream(bufferedInput);
            int version = input.readInt();
            int count;

            if (version >= 0 && version <= 2) {
                boolean readable = true;
                // Bit 0 marks an encrypted body after a clear 16-byte IV; without a Cipher the
                // file is discarded as invalid.
                if ((input.readInt() & 1) != 0) {
                    if (encryption == null) {
                        readable = false;
                    } else {
                        byte[] ivBytes = new byte[16];
                        input.readFully(ivBytes);
                        IvParameterSpec iv = new IvParameterSpec(ivBytes);

                        try {
                            SecretKeySpec keySpec = (SecretKeySpec) this.keyMaterial;
                            String tag = IoUtils.TAG;
                            // Mode 2 is Cipher.DECRYPT_MODE; key or IV errors escape as
                            // IllegalStateException instead of discarding the index.
                            encryption.init(2, keySpec, iv);
                        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                            throw new IllegalStateException(e);
                        }
                        input = new DataInputStream(new CipherInputStream(bufferedInput, encryption));
                    }
                }

                if (readable) {
                    count = input.readInt();
                    int entryHashCodeSum = 0;

                    for (int i = 0; i < count; i++) {
                        CachedEntry downloadAction = readEntry(input, version);
                        String key = downloadAction.key;
                        // A repeated key overwrites the earlier entry in images, but both still
                        // count toward the sum.
                        images.put(key, downloadAction);
                        entriesMap.put(downloadAction.id, key);
                        entryHashCodeSum += hashEntry(downloadAction, version);
                    }

                    int storedEntryHashCodeSum = input.readInt();
                    // Any byte after the stored sum makes the file invalid.
                    boolean eof = input.read() == -1;
                    valid = storedEntryHashCodeSum == entryHashCodeSum && eof;
                }
            }
        } catch (IOException e) {
            // An unreadable index is discarded below.
        } finally {
            if (input != null) {
                IoUtils.closeQuietly(input);
            }
        }
        if (valid) {
            return;
        }
        images.clear();
        entriesMap.clear();
        backup.delete();
        backupBackup.delete();
    }

    @Override
    public void checkError() {
        ArchiveHelper atomicFile = (ArchiveHelper) this.storage;
        ((File) atomicFile.primary).delete();
        ((File) atomicFile.secondary).delete();
    }

    /**
     * First SRP message: storage as base64 "a", the account name as UTF-8, and the two protocols
     * createSrpProof accepts.
     */
    public String buildHelloJson() throws JSONException {
        JSONObject hello = new JSONObject()
                .put("a", Base64.encodeToString((byte[]) this.storage, 2))
                .put("accountName", new String((byte[]) this.secretBytes, StandardCharsets.UTF_8))
                .put("protocols", new JSONArray().put("s2k").put("s2k_fo"));
        return hello.toString();
    }

    /**
     * Creates the container once per instance and caches it in storage, so every ViewLayer shares
     * it; clipping is off so children may draw past its bounds, and index -1 appends it to parent.
     * Once created, the parent argument is ignored.
     */
    public LayerContainer getOrCreateView(ActionSource parent) {
        LayerContainerView overlayView = (LayerContainerView) this.storage;
        if (overlayView == null) {
            Context context = parent.getContext();
            LayerContainerView obj = new LayerContainerView(context);
            obj.setClipChildren(false);
            obj.setClipToPadding(false);
            obj.setTag(R.id.hide_graphics_layer_in_inspector_tag, Boolean.TRUE);
            parent.addView(obj, -1);
            this.storage = obj;
            return obj;
        }
        return overlayView;
    }

    /**
     * Builds a change batch, hit-tests pointers into trackingSet, dispatches, and returns bit 0
     * for the dispatch result, bit 1 for a consumed change that moved, bit 2 for any consumed
     * change. Nested calls return 0, and dirty is cleared in finally even if dispatch throws.
     * Example: dispatch true and one consumed unmoved change give 1 | 0 | 4 = 5.
     */
    public int updateLayers(ActionModeCallback capturedLayersInfo, ActionSource ownerView, boolean allDependenciesAlive) {
        PathTracker trackingSet = (PathTracker) this.keyMaterial;
        HitResult node = (HitResult) this.stream;
        if (this.dirty) {
            return 0;
        }
        boolean anyLiveDependency = false;
        boolean layerWithSaveFlagFound = false;
        try {
            this.dirty = true;
            Object produced = ((AsnWriter) this.storage).produce(capturedLayersInfo, ownerView);
            ChangeBatch layerTree = (ChangeBatch) produced;
            CompactLongArray capturedLayers = (CompactLongArray) layerTree.changes;

            int pressCheckCount = capturedLayers.size();
            // Stays true only when no change is or was down, meaning every pointer is hovering.
            boolean updateChildren = true;
            for (int i = 0; i < pressCheckCount; i++) {
                Object entry = capturedLayers.valueAt(i);
                TrackedChange capturedLayer = (TrackedChange) entry;
                if (capturedLayer.down == true || capturedLayer.previousDown == true) {
                    updateChildren = false;
                    break;
                }
            }
            int hitTestCount = capturedLayers.size();
            for (int i = 0; i < hitTestCount; i++) {
                Object entry = capturedLayers.valueAt(i);
                TrackedChange capturedLayer = (TrackedChange) entry;
                // While all hover, every pointer is hit-tested; otherwise only pointers that just
                // went down.
                if (updateChildren || (capturedLayer.previousDown != true && capturedLayer.down == true)) {
                    Object root = this.secretBytes;
                    HitTestRoot sceneFrameInfoProvider = (HitTestRoot) root;
                    long frameId = capturedLayer.position;
                    long id = frameId;
                    boolean includeExisting = true;
                    sceneFrameInfoProvider.hitTest(id, node, capturedLayer.kind, includeExisting);
                    boolean isNodeNull = node.entries.isEmpty();
                    if (!isNodeNull) {
                        boolean addOnce = !capturedLayer.previousDown && capturedLayer.down;
                        long id2 = capturedLayer.id;
                        trackingSet.addPath(id2, node, addOnce);
                        // node is reused for the next pointer, so it is emptied after each
                        // addPath.
                        node.clear();
                    }
                }
            }
            boolean allDependenciesAliveCondition = trackingSet.dispatch(layerTree, allDependenciesAlive);
            anyLiveDependency = allDependenciesAliveCondition;
            int movementCount = capturedLayers.size();
            for (int i = 0; i < movementCount; i++) {
                Object entry = capturedLayers.valueAt(i);
                TrackedChange capturedLayer = (TrackedChange) entry;
                long frame = capturedLayer.position;
                long id = capturedLayer.previousPosition;
                // A non-zero offset between position and previousPosition means the pointer moved.
                long delta = PackedOffsets.minus(frame, id);
                if (!PackedOffsets.equal(delta, 0L)) {
                    boolean consumed = capturedLayer.isConsumed();
                    if (consumed) {
                        layerWithSaveFlagFound = true;
                        break;
                    }
                }
            }
            int consumedCount = capturedLayers.size();
            boolean anyLayerWithSaveFlag = false;
            for (int i = 0; i < consumedCount; i++) {
                Object entry = capturedLayers.valueAt(i);
                TrackedChange capturedLayer = (TrackedChange) entry;
                boolean consumedFlag = capturedLayer.isConsumed();
                if (consumedFlag == true) {
                    anyLayerWithSaveFlag = true;
                    break;
                }
            }
            int result = anyLiveDependency ? 1 : 0;
            int secondResult = layerWithSaveFlagFound ? 1 : 0;
            int resultShiftedBySecondDigit = secondResult << 1;
            int combinedResult = result | resultShiftedBySecondDigit;
            int anyLayerWithSaveFlagPart = anyLayerWithSaveFlag ? 1 : 0;
            int anyLayerWithSaveFlagShiftedByThirdDigit = anyLayerWithSaveFlagPart << 2;
            return combinedResult | anyLayerWithSaveFlagShiftedByThirdDigit;
        } finally {
            this.dirty = false;
        }
    }

    /**
     * Runs once, with dirty marking it done. When stream holds a Context, the registry in
     * keyMaterial and the callbacks in storage are unregistered from it; the weak reference in
     * secretBytes is cleared in every case.
     */
    public synchronized void release() {
        if (this.dirty) {
            return;
        }
        this.dirty = true;
        Context context = (Context) this.stream;
        if (context != null) {
            CallbackRegistry registry = (CallbackRegistry) this.keyMaterial;
            registry.unregister(context);
            ConfigCallbacks callbacks = (ConfigCallbacks) this.storage;
            context.unregisterComponentCallbacks(callbacks);
        }
        ((WeakReference) this.secretBytes).clear();
    }

    /**
     * Leaves every field null and dirty false; the fields must be set for whichever role is used.
     */
    public SrpSessionCache() {}
}
