/*
 * Reads a dump-format archive from a BlockTapeStream in 1024-byte records. The constructor
 * validates the first record as a summary, reconfigures the stream's blocks from it, and consumes
 * two header segments before any entry is returned. getNextEntry walks segment headers and parses
 * directory data into a map of inode to name and parent. Each entry's path is resolved by walking
 * that map; entries that cannot be resolved yet wait until their ancestors are named and are then
 * released through a priority queue. read serves the current entry's bytes one record at a time,
 * following the header's block map.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Stack;

import org.apache.commons.compress.archivers.zip.ZipEncoding;
import org.apache.commons.compress.archivers.zip.ZipEncodingHelper;

public final class DumpArchiveReader extends ArchiveReaderBase {
    public final BlockTapeStream raw;
    public final ZipEncoding zipEncoding;
    public final byte[] readBuf;
    /**
     * Maps an inode to its directory record (inode, parent inode, name); buildPath follows parent
     * links through it until it reaches an inode that is its own parent.
     */
    public final HashMap<Integer, DirectoryName> names;
    /**
     * Entries keyed by inode whose path could not be built because an ancestor was unnamed; they
     * are retried each time a new directory name is added.
     */
    public final HashMap<Integer, DumpEntry> pendingEntries;
    /**
     * Entries whose paths were resolved late; getNextEntry drains this queue before reading any
     * further records.
     */
    public final PriorityQueue<DumpEntry> queue;
    /**
     * The most recently parsed segment header; its count and blockMap drive block skipping in
     * getNextEntry and data reads in read.
     */
    public DumpEntry currentEntry;
    /**
     * Index into currentEntry's block map of the next block to consume.
     */
    public int blockIndex;
    /**
     * Next unread position in readBuf; when it equals readBuf.length the buffer is empty and read
     * refills it.
     */
    public int bufferPos;
    public byte[] blockBuffer;
    public boolean reachedEnd;
    public boolean closed;
    /**
     * entryBytesRead and entrySize bound read: once the bytes returned reach the entry size, read
     * returns -1.
     */
    public long entryBytesRead;
    public long entrySize;
    public static final int DEFAULT_SEGMENT = 0;

    public DumpArchiveReader(final InputStream inputStream, final String s) throws ArchiveReadException {
        super();
        this.readBuf = new byte[1024];
        this.names = new HashMap<>();
        this.pendingEntries = new HashMap<>();
        this.raw = new BlockTapeStream(inputStream);
        this.reachedEnd = false;
        this.zipEncoding = ZipEncodingHelper.getZipEncoding(s);
        try {
            // The first record must pass the header check and is parsed as a summary; its record
            // count and its 0x80 flag bit reconfigure how the stream reads blocks.
            final byte[] record = this.raw.readRecord();
            if (!HeaderChecks.isValid(record)) {
                throw new UnrecognizedFormatException("this is not a recognized format.", 0);
            }
            final DumpSummary summary = new DumpSummary(record, this.zipEncoding);
            this.raw.resetBlockSize(summary.blockRecords, (summary.flags & 0x80) == 0x80);
            this.blockBuffer = new byte[4096];
            // Two more headers follow in a fixed order, segment type 6 and then type 3; each one
            // is validated and its data records are skipped.
            this.readVolumeLabel();
            this.readClriHeader();
        } catch (final IOException ex) {
            throw new ArchiveReadException(ex.getMessage(), ex);
        }
        // Inode 2 is seeded as its own parent with the name ".", which gives buildPath a stopping
        // point, so resolved paths start with "./".
        this.names.put(2, new DirectoryName(2, 2, "."));
        this.queue = new PriorityQueue<>(10, new TaggedComparator((byte) 18));
    }

    @Override
    public final void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            this.raw.close();
        }
    }

    /**
     * Pushes names from the entry up to a self-parented inode, then pops them root first; for
     * inode 12 named a, inside directory 11 named d under inode 2, the stack holds a, d, . and the
     * result is ./d/a. If any inode on the way is unnamed, the entry is parked in pendingEntries
     * and null is returned.
     */
    public final String buildPath(final DumpEntry entry) {
        final Stack<String> stack = new Stack<>();
        int i = entry.header.inode;
        int inode;
        do {
            final Integer value = i;
            if (!this.names.containsKey(value)) {
                stack.clear();
                break;
            }
            final DirectoryName dirent = this.names.get(i);
            stack.push(dirent.name);
            inode = dirent.inode;
            i = dirent.parentInode;
        } while (inode != i);
        if (stack.isEmpty()) {
            this.pendingEntries.put(entry.header.inode, entry);
            return null;
        }
        final StringBuilder sb = new StringBuilder(stack.pop());
        while (!stack.isEmpty()) {
            sb.append('/');
            sb.append(stack.pop());
        }
        return sb.toString();
    }

    /**
     * Reads the next record, requires segment type 3, skips its count data records of 1024 bytes
     * each, and sets blockIndex to count so getNextEntry treats the segment as consumed; a failed
     * skip is reported through StreamErrors.truncated.
     */
    public final void readClriHeader() throws PrematureEndException, UnrecognizedFormatException {
        final BlockTapeStream stream = this.raw;
        final byte[] record = stream.readRecord();
        if (!HeaderChecks.isValid(record)) {
            throw new UnrecognizedFormatException();
        }
        final DumpEntry entry = DumpEntry.parse(record);
        this.currentEntry = entry;
        if (3 != entry.header.segmentType) {
            throw new UnrecognizedFormatException();
        }
        if (stream.skip(this.currentEntry.header.count * 1024L) == -1L) {
            StreamErrors.truncated();
            return;
        }
        this.blockIndex = this.currentEntry.header.count;
    }

    /**
     * Works like readClriHeader but requires segment type 6; the constructor calls this one first.
     */
    public final void readVolumeLabel() throws PrematureEndException, UnrecognizedFormatException {
        final BlockTapeStream stream = this.raw;
        final byte[] record = stream.readRecord();
        if (!HeaderChecks.isValid(record)) {
            throw new UnrecognizedFormatException();
        }
        final DumpEntry entry = DumpEntry.parse(record);
        this.currentEntry = entry;
        if (6 != entry.header.segmentType) {
            throw new UnrecognizedFormatException();
        }
        if (stream.skip(this.currentEntry.header.count * 1024L) == -1L) {
            StreamErrors.truncated();
            return;
        }
        this.blockIndex = this.currentEntry.header.count;
    }

    @Override
    public final long getBytesRead() {
        return this.raw.bytesRead;
    }

    @Override
    public final int getCount() {
        return (int) this.raw.bytesRead;
    }

    @Override
    public final ArchiveItem getNextEntry() {
        try {
            if (!this.queue.isEmpty()) {
                return this.queue.remove();
            }
            DumpEntry currentEntry = null;
            String buildPath = null;
            while (true) {
                // currentEntry is set only at the bottom of the loop, and only when buildPath
                // succeeded, so the entry is returned with its resolved name.
                if (currentEntry != null) {
                    currentEntry.setName(buildPath);
                    final String simpleName = this.names.get(currentEntry.header.inode).name;
                    return currentEntry;
                }
                if (this.reachedEnd) {
                    return null;
                }
                // skip the remaining blocks of the current segment
                while (this.blockIndex < this.currentEntry.header.count) {
                    this.blockIndex += 1;
                    // Only blocks whose block-map bit 0 is set have a record on the stream; the
                    // others are zero-filled in read and are passed over here without I/O.
                    if ((this.currentEntry.header.blockMap[this.blockIndex - 1] & 0x1) != 0x0 && this.raw.skip(1024L) == -1L) {
                        StreamErrors.truncated();
                        return null;
                    }
                }
                this.blockIndex = 0;
                final long position = this.raw.bytesRead;
                final byte[] record = this.raw.readRecord();
                if (!HeaderChecks.isValid(record)) {
                    throw new UnrecognizedFormatException();
                }
                this.currentEntry = DumpEntry.parse(record);
                int type;
                // Segments of type 4 are passed over: their count minus holes records are skipped
                // and the following header is parsed, until a header of another type appears.
                while (true) {
                    currentEntry = this.currentEntry;
                    type = currentEntry.header.segmentType;
                    if (4 != type) {
                        break;
                    }
                    if (this.raw.skip((currentEntry.header.count - currentEntry.header.holes) * 1024L) == -1L) {
                        StreamErrors.truncated();
                        return null;
                    }
                    final byte[] nextRecord = this.raw.readRecord();
                    if (!HeaderChecks.isValid(nextRecord)) {
                        throw new UnrecognizedFormatException();
                    }
                    this.currentEntry = DumpEntry.parse(nextRecord);
                }
                // Type 5 sets reachedEnd, so this call and later ones return null once the queue
                // is empty, and read returns -1.
                if (5 == type) {
                    this.reachedEnd = true;
                    return null;
                }
                // For kind 6, the data is parsed here as directory records instead of being served
                // through read; entrySize is then set to zero, so read returns -1 for this entry.
                if (currentEntry.kind == 6) {
                    DumpEntry segment = currentEntry;
                    long remaining = currentEntry.size;
                    boolean first = true;
                    while (true) {
                        // After the first pass, the loop continues only while the peeked header
                        // has segment type 4; that header is consumed with readRecord before its
                        // data is read.
                        if (!first && 4 != segment.header.segmentType) {
                            this.entryBytesRead = 0L;
                            this.entrySize = 0L;
                            this.blockIndex = this.currentEntry.header.count;
                            break;
                        }
                        if (!first) {
                            this.raw.readRecord();
                        }
                        final boolean containsKey = this.names.containsKey(segment.header.inode);
                        final Integer value = segment.header.inode;
                        // A type 2 segment whose own inode is not yet named is parked as pending.
                        if (!containsKey && 2 == segment.header.segmentType) {
                            this.pendingEntries.put(value, segment);
                        }
                        // count is limited to 0..512, so the buffer never grows beyond 512
                        // records, which is 524288 bytes.
                        if (segment.header.count < 0 || segment.header.count > 512) {
                            throw new UnrecognizedFormatException();
                        }
                        final int length = segment.header.count * 1024;
                        if (this.blockBuffer.length < length) {
                            this.blockBuffer = new byte[length];
                        }
                        if (this.raw.read(this.blockBuffer, 0, length) != length) {
                            StreamErrors.truncated();
                            return null;
                        }
                        int i = 0;
                        // Each directory record holds a 4-byte inode, a 2-byte record length, a
                        // type byte, a name-length byte, and then the name. The walk stops within
                        // 8 bytes of the segment end or of the directory's remaining size.
                        while (i < length - 8 && i < remaining - 8L) {
                            final int ino = (int) ByteFields.read(i, 4, this.blockBuffer);
                            final int reclen = (int) ByteFields.read(i + 4, 2, this.blockBuffer);
                            // A non-positive record length would keep the walk from advancing, so
                            // it is rejected as a format error.
                            if (reclen <= 0) {
                                throw new UnrecognizedFormatException();
                            }
                            final byte entryType = this.blockBuffer[i + 6];
                            // The name-length byte is signed, so lengths of 128 and up make
                            // nameEnd fall before i + 8, and the next check rejects them.
                            final int nameEnd = this.blockBuffer[i + 7] + i + 8;
                            if (nameEnd < i + 8 || nameEnd > length) {
                                throw new UnrecognizedFormatException();
                            }
                            final String name = this.zipEncoding.decode(Arrays.copyOfRange(this.blockBuffer, i + 8, nameEnd));
                            // Dot entries are not recorded, so each inode's parent link comes from
                            // the directory that lists it under a real name.
                            if (!".".equals(name) && !"..".equals(name)) {
                                final DirectoryName dirent = new DirectoryName(ino, segment.header.inode, name);
                                this.names.put(ino, dirent);
                                // A new name may complete a waiting entry's path; buildPath
                                // re-parks entries that are still unresolved, while resolved ones
                                // are named and queued.
                                for (final Map.Entry<Integer, DumpEntry> pending : this.pendingEntries.entrySet()) {
                                    final String pendingPath = this.buildPath(pending.getValue());
                                    if (pendingPath != null) {
                                        pending.getValue().setName(pendingPath);
                                        final String pendingName = this.names.get(pending.getKey()).name;
                                        this.queue.add(pending.getValue());
                                    }
                                }
                                // Queued entries are removed from pendingEntries by inode after
                                // the loop over it has finished.
                                final Iterator<DumpEntry> iterator2 = this.queue.iterator();
                                while (iterator2.hasNext()) {
                                    this.pendingEntries.remove(iterator2.next().header.inode);
                                }
                            }
                            i += reclen;
                        }
                        // look at the next record without consuming it
                        byte[] peeked = null;
                        peek: {
                            // If the current block is exhausted, the next block is loaded first; a
                            // premature end leaves peeked null.
                            if (this.raw.readOffset == this.raw.blockSize) {
                                try {
                                    this.raw.readBlock(true);
                                } catch (final PrematureEndException ex) {
                                    break peek;
                                }
                            }
                            peeked = new byte[1024];
                            System.arraycopy(this.raw.blockData, this.raw.readOffset, peeked, 0, 1024);
                        }
                        if (!HeaderChecks.isValid(peeked)) {
                            throw new UnrecognizedFormatException();
                        }
                        segment = DumpEntry.parse(peeked);
                        remaining -= 1024L;
                        first = false;
                    }
                } else {
                    // Non-directory entries reset the read counters, so read serves entrySize
                    // bytes from the records after this header, starting at block-map index 0.
                    this.entryBytesRead = 0L;
                    this.entrySize = currentEntry.size;
                    this.blockIndex = 0;
                }
                // Marks readBuf as empty so the first read fetches a fresh record.
                this.bufferPos = this.readBuf.length;
                // A null path leaves the entry parked as pending, and the loop goes on to the next
                // header.
                buildPath = this.buildPath(currentEntry);
                if (buildPath == null) {
                    currentEntry = null;
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int read(final byte[] array, int i, int length) throws PrematureEndException, UnrecognizedFormatException {
        if (length == 0) {
            return 0;
        }
        if (this.reachedEnd || this.closed || this.entryBytesRead >= this.entrySize) {
            return -1;
        }
        if (this.currentEntry == null) {
            StateChecks.fail("No current dump entry");
            return 0;
        }
        // Clipping example: with entrySize 3000, 2500 bytes already read and length 1024, length
        // becomes 500.
        if (length + this.entryBytesRead > this.entrySize) {
            length = (int) (this.entrySize - this.entryBytesRead);
        }
        int n2 = 0;
        while (length > 0) {
            final int toCopy;
            // toCopy is the smaller of the bytes still wanted and the bytes left in readBuf; with
            // bufferPos 1000 and length 100 it is 24, and the remaining 76 bytes come from the
            // next record.
            if (length > this.readBuf.length - this.bufferPos) {
                toCopy = this.readBuf.length - this.bufferPos;
            } else {
                toCopy = length;
            }
            if (this.bufferPos + toCopy <= this.readBuf.length) {
                System.arraycopy(this.readBuf, this.bufferPos, array, i, toCopy);
                n2 += toCopy;
                this.bufferPos += toCopy;
                length -= toCopy;
                i += toCopy;
            }
            if (length > 0) {
                // After 512 block-map slots have been used, the next record is parsed as a new
                // header, and its block map is used from index 0.
                if (this.blockIndex >= 512) {
                    final byte[] record = this.raw.readRecord();
                    if (!HeaderChecks.isValid(record)) {
                        throw new UnrecognizedFormatException();
                    }
                    this.currentEntry = DumpEntry.parse(record);
                    this.blockIndex = 0;
                }
                // A block whose bit 0 is clear has no stored record and reads as 1024 zero bytes;
                // otherwise a full record is read from the stream.
                if ((this.currentEntry.header.blockMap[this.blockIndex++] & 0x1) == 0x0) {
                    Arrays.fill(this.readBuf, (byte) 0);
                } else if (this.raw.read(this.readBuf, 0, this.readBuf.length) != this.readBuf.length) {
                    StreamErrors.truncated();
                    return 0;
                }
                this.bufferPos = 0;
            }
        }
        this.entryBytesRead += n2;
        return n2;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Generic casts are erased, so the original Throwable is thrown unchanged even when it is
        // a checked exception.
        throw (T) thrown;
    }
}
