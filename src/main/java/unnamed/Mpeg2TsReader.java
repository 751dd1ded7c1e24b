/*
 * Reads an HEVC video elementary stream carried in MPEG-2 TS payloads and splits it into samples
 * for one output track. h creates the track and PayloadState and must run before data arrives, and
 * g records each PES timestamp. b scans every payload chunk for start codes; it feeds the bytes
 * between them to the parameter-set and SEI buffers through feedNalData, and closes and opens NAL
 * units with finishNalUnit and startNalUnit. VPS, SPS and PPS are collected until all three are
 * complete and turned into the track format once, while SEI units go to the sections queue. f ends
 * a packet and d resets.
 */
package unnamed;

import java.util.Collections;

public final class Mpeg2TsReader implements rf2 {

    public final NalBuffer prefixSei;
    public final NalBuffer sps;
    public final NalBuffer suffixSei;
    public final uc8 sections;
    /**
     * Holds the timestamp of the current PES packet, set by g. The constructor and d both reset it
     * to Long.MIN_VALUE + 1.
     */
    public long pesTimeUs;
    public PayloadState payloadState;
    public final f66 seiBuffer;
    /**
     * Carries start-code matching state between findNalUnit calls; d clears it.
     */
    public final boolean[] prefixFlags;
    public boolean formatWritten;
    /**
     * Counts payload bytes seen since the last reset, and turns chunk offsets into absolute NAL
     * positions.
     */
    public long bytesRead;
    public String trackId;
    public final NalBuffer pps;
    public final NalBuffer vps;
    public vq8 output;

    /**
     * Closes the NAL unit that ends at position. It decides whether the pending sample is written
     * out, ends the parameter-set buffers until the format exists, and queues completed SEI units
     * at timeUs. discardPadding is how many already-fed bytes belong to the next start code and
     * must be dropped from the buffers.
     */
    public final void finishNalUnit(int offset, int discardPadding, long position, long timeUs) {
        SectionsOutput seiQueue = (SectionsOutput) this.sections.d;
        PayloadState state = this.payloadState;
        boolean hasFormat = this.formatWritten;
        // Parameter sets followed by the first slice of a picture form one sample. The sample
        // opened at the parameter sets therefore continues and only takes the slice's keyframe
        // flag.
        if (state.writingParameterSets && state.isFirstSlice) {
            state.sampleIsKeyframe = state.nalUnitHasKeyframeData;
            state.writingParameterSets = false;
        } else if (state.isFirstPrefixNalUnit || state.isFirstSlice) {
            // Otherwise a first prefix NAL unit or first slice begins a new sample. The previous
            // sample is output first, but only once the format has been written.
            if (hasFormat && state.readingSample) {
                state.outputSample(offset + (int) (position - state.nalUnitPosition));
            }
            state.samplePosition = state.nalUnitPosition;
            state.sampleTimeUs = state.nalUnitTimeUs;
            state.sampleIsKeyframe = state.nalUnitHasKeyframeData;
            state.readingSample = true;
        }

        if (!this.formatWritten) {
            this.vps.endNalUnit(discardPadding);
            this.sps.endNalUnit(discardPadding);
            this.pps.endNalUnit(discardPadding);
            // The format is emitted once all three parameter sets have been collected
            if (this.vps.isCompleted && this.sps.isCompleted && this.pps.isCompleted) {
                String id = this.trackId;
                int vpsLength = this.vps.nalLength;
                // initData is VPS, SPS and PPS back to back. Lengths 24, 40 and 8 give a 72-byte
                // array with the SPS at index 24 and the PPS at 64.
                byte[] initData = new byte[this.sps.nalLength + vpsLength + this.pps.nalLength];
                System.arraycopy(this.vps.nalData, 0, initData, 0, vpsLength);
                System.arraycopy(this.sps.nalData, 0, initData, this.vps.nalLength, this.sps.nalLength);
                System.arraycopy(this.pps.nalData, 0, initData, this.vps.nalLength + this.sps.nalLength, this.pps.nalLength);
                // SPS parsing starts at index 3 of the buffered data. codecs stays null when the
                // parsed SPS has no vuiInfo.
                SpsInfo spsInfo = NalUtils.parseSps(this.sps.nalData, 3, this.sps.nalLength, null);
                VuiInfo vuiInfo = spsInfo.vuiInfo;
                String codecs = vuiInfo != null
                        ? CodecStrings.build(vuiInfo.profileSpace, vuiInfo.tierFlag, vuiInfo.profileIdc,
                                vuiInfo.compatibilityFlags, vuiInfo.constraintFlags, vuiInfo.levelIdc)
                        : null;

                a43 builder = new a43();
                builder.a = id;
                builder.n = jf5.p("video/mp2t");
                builder.o = jf5.p("video/hevc");
                builder.k = codecs;
                builder.v = spsInfo.width;
                builder.w = spsInfo.height;
                builder.y = spsInfo.decodedWidth;
                builder.z = spsInfo.decodedHeight;
                // Bit depths are stored minus 8, so a stored 2 gives 10-bit samples.
                builder.G = new DisplayInfo(spsInfo.colorSpace, spsInfo.colorRange, spsInfo.colorTransfer, null,
                        spsInfo.bitDepthLumaMinus8 + 8, spsInfo.bitDepthChromaMinus8 + 8);
                builder.D = spsInfo.pixelWidthHeightRatio;
                builder.q = spsInfo.maxNumReorderPics;
                builder.H = spsInfo.maxSubLayersMinus1 + 1;
                builder.r = Collections.singletonList(initData);
                b43 format = new b43(builder);
                this.output.g(format);
                int maxReorder = format.r;
                // format.r is checked to differ from -1 before it sizes the SEI queue.
                IntrinsicsJvm.checkArgument(maxReorder != -1);
                seiQueue.setMaxSize(maxReorder);
                // Once this is set, the parameter-set buffers are no longer started, fed or ended.
                this.formatWritten = true;
            }
        }

        // Prefix and suffix SEI units share seiBuffer. Each is unescaped into it and queued at the
        // timestamp passed in.
        if (this.prefixSei.endNalUnit(discardPadding)) {
            byte[] data = this.prefixSei.nalData;
            this.seiBuffer.L(NalUtils.unescape(this.prefixSei.nalLength, data), this.prefixSei.nalData);
            this.seiBuffer.O(5);
            seiQueue.add(timeUs, this.seiBuffer);
        }

        if (this.suffixSei.endNalUnit(discardPadding)) {
            byte[] data = this.suffixSei.nalData;
            this.seiBuffer.L(NalUtils.unescape(this.suffixSei.nalLength, data), this.suffixSei.nalData);
            this.seiBuffer.O(5);
            seiQueue.add(timeUs, this.seiBuffer);
        }
    }

    @Override
    public final void b(f66 data) {
        String unused = FormatIds.UNUSED;

        // Each pass hands the whole remaining chunk to the track output, then walks the same bytes
        // looking for start codes.
        while (data.a() > 0) {
            int offset = data.b;
            int limit = data.c;
            byte[] bytes = data.a;
            this.bytesRead += (long) data.a();
            this.output.e(data.a(), data);

            int nalStart;
            int startCodeLength;
            for (; offset < limit; offset = nalStart + startCodeLength) {
                nalStart = NalUtils.findNalUnit(bytes, offset, limit, this.prefixFlags);
                if (nalStart == limit) {
                    this.feedNalData(offset, limit, bytes);
                    // No start code remains, so the tail is fed to the buffers and the method
                    // returns, leaving the unit open for the next chunk.
                    return;
                }

                // The NAL type is bits 1 to 6 of the first header byte after the three-byte
                // prefix; 0x40 gives 32 and 0x26 gives 19.
                int nalUnitType = (bytes[nalStart + 3] & 0x7e) >> 1;
                // A zero byte before the three-byte start code makes it a four-byte start code
                if (nalStart > offset && bytes[nalStart - 1] == 0) {
                    nalStart--;
                    startCodeLength = 4;
                } else {
                    startCodeLength = 3;
                }

                // This is negative only when the start code began before offset and was therefore
                // already fed. With offset 10 and the start code found at 9, this gives -1, so one
                // trailing byte is dropped from the buffers.
                int lengthToNal = nalStart - offset;
                if (lengthToNal > 0) {
                    this.feedNalData(offset, nalStart, bytes);
                }

                int bytesPastNal = limit - nalStart;
                // This is the absolute position of the start code: bytesRead 1000 with 200 bytes
                // from nalStart to limit gives 800.
                long nalPosition = this.bytesRead - bytesPastNal;
                this.finishNalUnit(bytesPastNal, lengthToNal < 0 ? -lengthToNal : 0, nalPosition, this.pesTimeUs);
                this.startNalUnit(bytesPastNal, nalUnitType, nalPosition, this.pesTimeUs);
            }
        }
    }

    /**
     * Looks for first_slice_segment_in_pic_flag, the top bit of the byte right after the two-byte
     * NAL header. If the chunk ends before that byte, the count of bytes seen is kept so the next
     * chunk can find it: with 1 byte seen, the flag sits at offset + 1.
     */
    public final void feedNalData(int offset, int limit, byte[] data) {
        PayloadState state = this.payloadState;
        if (state.lookingForFirstSliceFlag) {
            int nalBytesRead = state.nalUnitBytesRead;
            int headerOffset = offset + 2 - nalBytesRead;
            if (headerOffset < limit) {
                state.isFirstSlice = (data[headerOffset] & 0x80) != 0;
                state.lookingForFirstSliceFlag = false;
            } else {
                state.nalUnitBytesRead = limit - offset + nalBytesRead;
            }
        }

        if (!this.formatWritten) {
            this.vps.appendToNalUnit(offset, limit, data);
            this.sps.appendToNalUnit(offset, limit, data);
            this.pps.appendToNalUnit(offset, limit, data);
        }

        this.prefixSei.appendToNalUnit(offset, limit, data);
        this.suffixSei.appendToNalUnit(offset, limit, data);
    }

    @Override
    public final void d() {
        this.bytesRead = 0L;
        this.pesTimeUs = -9223372036854775807L;
        NalUtils.resetPrefixFlags(this.prefixFlags);
        this.vps.reset();
        this.sps.reset();
        this.pps.reset();
        this.prefixSei.reset();
        this.suffixSei.reset();
        ((SectionsOutput) this.sections.d).flushDownTo(0);
        PayloadState state = this.payloadState;
        if (state != null) {
            state.lookingForFirstSliceFlag = false;
            state.isFirstSlice = false;
            state.isFirstPrefixNalUnit = false;
            state.readingSample = false;
            state.writingParameterSets = false;
        }
    }

    @Override
    public final void f() {
        String unused = FormatIds.UNUSED;
        ((SectionsOutput) this.sections.d).flushDownTo(0);
        this.finishNalUnit(0, 0, this.bytesRead, this.pesTimeUs);
        this.startNalUnit(0, 48, this.bytesRead, this.pesTimeUs);
    }

    @Override
    public final void g(int flags, long timeUs) {
        this.pesTimeUs = timeUs;
    }

    @Override
    public final void h(sp2 extractorOutput, uu8 idGenerator) {
        idGenerator.a();
        idGenerator.b();
        this.trackId = idGenerator.e;
        idGenerator.b();
        this.output = extractorOutput.x(idGenerator.d, 2);
        this.payloadState = new PayloadState(this.output);
        this.sections.z(extractorOutput, idGenerator);
    }

    /**
     * Any type of 32 or above except 40 ends a sample being read, unless a run of parameter sets
     * is in progress. Types 32 to 35 (VPS, SPS, PPS, access unit delimiter) and 39 (prefix SEI)
     * start or continue such a run, and the first of them sets isFirstPrefixNalUnit.
     */
    public final void startNalUnit(int offset, int nalUnitType, long position, long timeUs) {
        PayloadState state = this.payloadState;
        boolean hasFormat = this.formatWritten;
        state.isFirstSlice = false;
        state.isFirstPrefixNalUnit = false;
        state.nalUnitTimeUs = timeUs;
        state.nalUnitBytesRead = 0;
        state.nalUnitPosition = position;
        if (nalUnitType >= 32 && nalUnitType != 40) {
            if (state.readingSample && !state.writingParameterSets) {
                if (hasFormat) {
                    state.outputSample(offset);
                }
                state.readingSample = false;
            }

            if (32 <= nalUnitType && nalUnitType <= 35 || nalUnitType == 39) {
                state.isFirstPrefixNalUnit = !state.writingParameterSets;
                state.writingParameterSets = true;
            }
        }

        // Types 16 to 21 are IRAP pictures and count as keyframe data. The first-slice flag is
        // looked for in these and in slice types 0 to 9.
        boolean keyframe = nalUnitType >= 16 && nalUnitType <= 21;
        state.nalUnitHasKeyframeData = keyframe;
        state.lookingForFirstSliceFlag = keyframe || nalUnitType <= 9;
        if (!this.formatWritten) {
            this.vps.startNalUnit(nalUnitType);
            this.sps.startNalUnit(nalUnitType);
            this.pps.startNalUnit(nalUnitType);
        }

        this.prefixSei.startNalUnit(nalUnitType);
        this.suffixSei.startNalUnit(nalUnitType);
    }

    /**
     * Each NalBuffer collects a single NAL type: 32 VPS, 33 SPS, 34 PPS, 39 prefix SEI, 40 suffix
     * SEI.
     */
    public Mpeg2TsReader(uc8 sections) {
        this.sections = sections;
        this.prefixFlags = new boolean[3];
        this.vps = new NalBuffer(32);
        this.sps = new NalBuffer(33);
        this.pps = new NalBuffer(34);
        this.prefixSei = new NalBuffer(39);
        this.suffixSei = new NalBuffer(40);
        this.pesTimeUs = -9223372036854775807L;
        this.seiBuffer = new f66();
    }
}
