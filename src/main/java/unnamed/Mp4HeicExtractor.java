/*
 * Scans the top-level boxes of a container until it reaches the meta box, skipping every other
 * box, then hands parsing from that point to a nested HEIF extractor. The state field moves from 0
 * (read a header) to 1 (skip the box) or 2 (set up the nested extractor), then to 3 (delegate
 * reads) or 4 (finished). init must run before read, because the output receives the image track
 * and the seek map. In state 3, reads go through a reader built with the meta offset, and seek
 * positions returned by the nested extractor are shifted back by that offset.
 */
package unnamed;

import java.util.Objects;

public final class Mp4HeicExtractor implements Extractor {
    public ExtractorOutput extractorOutput;
    public ExtractorInput input;
    public InputReader inputReader;
    public ExtractorWrapper nestedExtractor;
    public int boxType;
    public long boxSize;
    public int headerSize;
    public final ScratchBuffer scratch = new ScratchBuffer(16);
    /**
     * Stays -1 until a meta box is found. After that it holds the input position just past the
     * meta box header.
     */
    public long metaOffset = -1L;
    /**
     * State 4 is terminal until a seek to position 0 resets it.
     */
    public byte state = 0;

    @Override
    public final void release() {
        ExtractorWrapper extractorWrapper = this.nestedExtractor;
        if (extractorWrapper != null) {
            extractorWrapper.release();
            this.nestedExtractor = null;
        }
    }

    @Override
    public final void seek(long j, long j2) {
        // A seek to 0 restarts box scanning and drops the nested extractor. Any other seek is
        // forwarded only in state 3 and is ignored before delegation starts.
        if (j == 0) {
            this.state = 0;
            this.headerSize = 0;
            this.metaOffset = -1L;
            if (this.nestedExtractor != null) {
                this.nestedExtractor.release();
                this.nestedExtractor = null;
                return;
            }
            return;
        }
        if (this.state == 3) {
            ExtractorWrapper extractorWrapper = this.nestedExtractor;
            extractorWrapper.getClass();
            extractorWrapper.seek(j, j2);
        }
    }

    @Override
    public final int read(ExtractorInput extractorInput, ReadRequest readRequest) throws ParserException {
        while (true) {
            int i = this.state;
            if (i == 0) {
                int i2 = this.headerSize;
                ScratchBuffer scratchBuffer = this.scratch;
                if (i2 == 0) {
                    // Reaching the end of input at a box boundary means no meta box exists. Tracks
                    // are ended, an unseekable seek map is set, and read returns -1 from then on.
                    if (!extractorInput.readFullyOrEnd(scratchBuffer.data, 0, 8, true)) {
                        ExtractorOutput extractorOutput = this.extractorOutput;
                        extractorOutput.getClass();
                        extractorOutput.endTracks();
                        this.extractorOutput.seekMap(new UnseekableSeekMap(-9223372036854775807L));
                        this.state = 4;
                        return -1;
                    }
                    // A nonzero headerSize marks the 8-byte header as already consumed, so
                    // re-entering state 0 does not read it again.
                    this.headerSize = 8;
                    scratchBuffer.setPosition(0);
                    this.boxSize = scratchBuffer.readUnsignedInt();
                    this.boxType = scratchBuffer.readInt();
                }
                long j = this.boxSize;
                // A 32-bit size of 1 means a 64-bit size follows in the next 8 bytes, which makes
                // the header 16 bytes long. The scratch position is already at 8, so readLong
                // reads exactly those bytes.
                if (j == 1) {
                    extractorInput.readFully(scratchBuffer.data, 8, 8);
                    this.headerSize += 8;
                    j = scratchBuffer.readLong();
                    this.boxSize = j;
                }
                // 'meta' box
                if (this.boxType == 1836086884) {
                    long position = extractorInput.getPosition();
                    this.metaOffset = position;
                    // The entry records the box start as the position minus the header, the
                    // payload start, and the payload length as the size minus the header. For
                    // example, a 100-byte meta box with an 8-byte header, positioned at 40, starts
                    // at 32 and has 92 payload bytes.
                    ItemEntry metaEntry = new ItemEntry(0, position - this.headerSize, -9223372036854775807L, position, this.boxSize - this.headerSize);
                    ExtractorOutput extractorOutput2 = this.extractorOutput;
                    extractorOutput2.getClass();
                    // A single image track with the HEIC MIME type and this entry as metadata is
                    // declared before the nested extractor sees any data.
                    TrackOutput trackOutputTrack = extractorOutput2.track(1024, 4);
                    FormatBuilder formatBuilder = new FormatBuilder();
                    formatBuilder.sampleMimeType = MimeTypes.fromString("image/heic");
                    formatBuilder.metadata = new Metadata(new MetadataEntry[]{metaEntry});
                    TrackUtils.setFormat(formatBuilder, trackOutputTrack);
                    this.state = 2;
                } else {
                    this.state = 1;
                }
            } else {
                if (i == 1) {
                    extractorInput.skipFully((int) (this.boxSize - this.headerSize));
                    // Clearing headerSize makes the next pass read a fresh box header.
                    this.headerSize = 0;
                    this.state = 0;
                } else {
                    if (i == 2) {
                        if (this.nestedExtractor == null) {
                            this.nestedExtractor = new ExtractorWrapper(ExtractorFactories.HEIF, 8);
                        }
                        // The nested extractor is created once and kept across passes. Sniffing
                        // runs on a reader built from the current input and the meta offset.
                        InputReader inputReader = new InputReader(extractorInput, this.metaOffset);
                        this.inputReader = inputReader;
                        if (this.nestedExtractor.sniff(inputReader)) {
                            ExtractorWrapper extractorWrapper = this.nestedExtractor;
                            long j2 = this.metaOffset;
                            // On success the nested extractor writes to the same output, through a
                            // reader carrying the meta offset. On failure parsing ends in the same
                            // way as a file with no meta box.
                            extractorWrapper.init(new InputReader(j2, Objects.requireNonNull(this.extractorOutput), (byte) 6));
                            this.state = 3;
                        } else {
                            ExtractorOutput extractorOutput4 = this.extractorOutput;
                            extractorOutput4.getClass();
                            extractorOutput4.endTracks();
                            this.extractorOutput.seekMap(new UnseekableSeekMap(-9223372036854775807L));
                            this.state = 4;
                        }
                        continue;
                    } else if (i == 3) {
                        // The reader is rebuilt whenever the caller passes a different input
                        // object, because each reader wraps one specific input.
                        if (this.inputReader == null || extractorInput != this.input) {
                            this.input = extractorInput;
                            this.inputReader = new InputReader(extractorInput, this.metaOffset);
                        }
                        ExtractorWrapper extractorWrapper2 = this.nestedExtractor;
                        extractorWrapper2.getClass();
                        ReadRequest readRequest2 = (ReadRequest) readRequest;
                        int iRead = extractorWrapper2.read(this.inputReader, readRequest2);
                        if (iRead == 1) {
                            // When the nested result is 1, the requested position is shifted by
                            // metaOffset, so 500 becomes 540 with the offset at 40. This turns a
                            // position relative to the reader into one in the whole input.
                            readRequest2.position += this.metaOffset;
                        }
                        return iRead;
                    }
                    // State 4 keeps returning -1, and any other state reaching this point is
                    // treated as unreachable.
                    if (this.state != 4) {
                        ExtractorChecks.unreachable();
                        return 0;
                    }
                    return -1;
                }
            }
        }
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) {
        return StreamSniffer.sniffInput(extractorInput, true);
    }

    @Override
    public final void init(ExtractorOutput extractorOutput) {
        // Every later read path uses this output, and it must be non-null when the nested
        // extractor is initialised.
        this.extractorOutput = extractorOutput;
    }

}
