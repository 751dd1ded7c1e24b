/*
 * Models one cpio archive entry for the Apache Commons Compress cpio classes, keeping every header
 * value in its own public fields and overriding the CpioArchiveEntry getters and setters shown
 * here to read and write those fields. Format, header size and alignment boundary are final and
 * set only by the no-arg constructor, which the named constructor also runs, so every instance has
 * format 4, header size 76 and boundary 0, and both padding calculations return 0. Format-specific
 * accessors first call checkNewFormat or checkOldFormat, which throw UnsupportedOperationException
 * when the fixed format lacks the matching mask bits. Equality and hashing depend on the name
 * alone.
 */
package dev.seltadex.apps.anexplorer.share.airdrop.utils;

import java.nio.charset.Charset;
import java.util.Date;

import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioConstants;

public final class CpioCustomArchiveEntry extends CpioArchiveEntry {

    /**
     * Returned by getHeaderSize and added to the name length when getHeaderPadCount works out
     * header padding.
     */
    public final int headerSize;
    /**
     * Kept at 0, which makes getDataPadCount and getHeaderPadCount return 0 before any modulo is
     * taken.
     */
    public final int alignmentBoundary;
    public final short fileFormat;

    public String name;

    /**
     * The header values are kept here rather than in superclass state; all twelve start at zero,
     * and mtime holds seconds since the epoch.
     */
    public long chksum;
    public long filesize;
    public long gid;
    public long inode;
    public long maj;
    public long min;
    public long mode;
    public long mtime;
    public long nlink;
    public long rmaj;
    public long rmin;
    public long uid;

    public CpioCustomArchiveEntry() {
        super((short) 4);
        this.chksum =
        this.filesize =
        this.gid =
        this.inode =
        this.maj =
        this.min =
        this.mode =
        this.mtime =
        this.nlink =
        this.rmaj =
        this.rmin =
        this.uid =
        0;
        this.headerSize = 76;
        this.alignmentBoundary = 0;
        this.fileFormat = 4;
    }

    /**
     * Calls the no-arg constructor first, so the final format, header size and boundary are
     * already set when the name is stored.
     */
    public CpioCustomArchiveEntry(String name) {
        this();
        this.name = name;
    }

    public final void checkNewFormat() {
        // Guards the checksum and the major/minor device and remote-device accessors; because
        // fileFormat is final, every call on an instance gives the same outcome.
        if ((fileFormat & CpioConstants.FORMAT_NEW_MASK) == 0) {
            throw new UnsupportedOperationException();
        }
    }


    public final void checkOldFormat() {
        // Guards the single-value device and remote-device accessors used by the old formats.
        if ((fileFormat & CpioConstants.FORMAT_OLD_MASK) == 0) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only the name is compared, so entries that differ in size, mode or times are still equal,
     * and two entries with null names are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CpioCustomArchiveEntry other = (CpioCustomArchiveEntry) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int getAlignmentBoundary() {
        return alignmentBoundary;
    }

    @Override
    public long getChksum() {
        checkNewFormat();
        // Keeps only the low 32 bits, so a stored -1 reads back as 4294967295; setChksum applies
        // the same mask.
        return chksum & 0xFFFFFFFFL;
    }

    @Override
    public int getDataPadCount() {
        // With a nonzero boundary the size would be rounded up to it: a boundary of 4 and a size
        // of 10 give 10 % 4 = 2, so 2 pad bytes; here the boundary is 0, so the result is 0.
        if (alignmentBoundary == 0) {
            return 0;
        }

        final int size = (int) (filesize % alignmentBoundary);
        if (size > 0) {
            return alignmentBoundary - size;
        }
        return 0;
    }

    @Override
    public long getDevice() {
        checkOldFormat();
        // Shares the min field with getDeviceMin, so setDevice and setDeviceMin overwrite the same
        // value.
        return min;
    }

    @Override
    public long getDeviceMaj() {
        checkNewFormat();
        return maj;
    }

    @Override
    public long getDeviceMin() {
        checkNewFormat();
        return min;
    }

    @Override
    public short getFormat() {
        return fileFormat;
    }

    @Override
    public long getGID() {
        return gid;
    }

    @Override
    public int getHeaderPadCount() {
        return getHeaderPadCount(null);
    }

    @Override
    public int getHeaderSize() {
        return headerSize;
    }

    @Override
    public long getInode() {
        return inode;
    }

    @Override
    public Date getLastModifiedDate() {
        // mtime is in seconds; multiplying by 1000 as a long gives the milliseconds Date expects,
        // while getTime returns the raw seconds.
        return new Date(1000 * mtime);
    }

    // An unset mode reads as a regular file, except for the trailer entry
    @Override
    public long getMode() {
        return mode == 0 && !CpioConstants.CPIO_TRAILER.equals(name) ? CpioConstants.C_ISREG : mode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getNumberOfLinks() {
        // An unset link count reads as 2 for a directory and 1 otherwise; isDirectory tests the
        // raw mode, so an entry whose mode was never set reads 1.
        return nlink == 0 ? isDirectory() ? 2 : 1 : nlink;
    }

    @Override
    public long getRemoteDevice() {
        checkOldFormat();
        // Shares the rmin field with getRemoteDeviceMin, just as getDevice shares min.
        return rmin;
    }

    @Override
    public long getRemoteDeviceMaj() {
        checkNewFormat();
        return rmaj;
    }

    @Override
    public long getRemoteDeviceMin() {
        checkNewFormat();
        return rmin;
    }

    @Override
    public long getSize() {
        return filesize;
    }

    @Override
    public long getTime() {
        return mtime;
    }

    @Override
    public long getUID() {
        return uid;
    }

    @Override
    public int hashCode() {
        // Gives 31 + name.hashCode(), or 31 for a null name, matching equals, which compares only
        // the name.
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean isBlockDevice() {
        // Each type predicate masks the raw mode field, so an unset mode matches none of them,
        // even though getMode reports a regular file.
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISBLK;
    }

    @Override
    public boolean isCharacterDevice() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISCHR;
    }

    @Override
    public boolean isDirectory() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISDIR;
    }

    @Override
    public boolean isNetwork() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISNWK;
    }

    @Override
    public boolean isPipe() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISFIFO;
    }

    @Override
    public boolean isRegularFile() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISREG;
    }

    @Override
    public boolean isSocket() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISSOCK;
    }

    @Override
    public boolean isSymbolicLink() {
        return (mode & CpioConstants.S_IFMT) == CpioConstants.C_ISLNK;
    }

    @Override
    public void setChksum(final long chksum) {
        checkNewFormat();
        this.chksum = chksum & 0xFFFFFFFFL;
    }

    @Override
    public void setDevice(final long device) {
        checkOldFormat();
        this.min = device;
    }

    @Override
    public void setDeviceMaj(final long maj) {
        checkNewFormat();
        this.maj = maj;
    }

    @Override
    public void setDeviceMin(final long min) {
        checkNewFormat();
        this.min = min;
    }

    @Override
    public void setGID(final long gid) {
        this.gid = gid;
    }

    @Override
    public void setInode(final long inode) {
        this.inode = inode;
    }

    @Override
    public void setMode(final long mode) {
        // Only the type bits are checked against the eight known file types, but the full value,
        // permission bits included, is stored; any other type value throws
        // IllegalArgumentException that shows both values in hex.
        final long maskedMode = mode & CpioConstants.S_IFMT;
        switch ((int) maskedMode) {
            case CpioConstants.C_ISDIR:
            case CpioConstants.C_ISFIFO:
            case CpioConstants.C_ISREG:
            case CpioConstants.C_ISLNK:
            case CpioConstants.C_ISBLK:
            case CpioConstants.C_ISCHR:
            case CpioConstants.C_ISSOCK:
            case CpioConstants.C_ISNWK:
                this.mode = mode;
                break;
            default:
                throw new IllegalArgumentException("Unknown mode. " + "Full: " + Long.toHexString(mode) + " Masked: " + Long.toHexString(maskedMode));
        }
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setNumberOfLinks(final long nlink) {
        this.nlink = nlink;
    }

    @Override
    public void setRemoteDevice(final long device) {
        checkOldFormat();
        this.rmin = device;
    }

    @Override
    public void setRemoteDeviceMaj(final long rmaj) {
        checkNewFormat();
        this.rmaj = rmaj;
    }

    @Override
    public void setRemoteDeviceMin(final long rmin) {
        checkNewFormat();
        this.rmin = rmin;
    }

    @Override
    public void setSize(final long size) {
        this.filesize = size;
    }

    @Override
    public void setTime(final long time) {
        this.mtime = time;
    }

    @Override
    public void setUID(final long uid) {
        this.uid = uid;
    }

    @Override
    public int getHeaderPadCount(Charset charset) {
        // A null name gives no padding; a null charset counts chars, otherwise the encoded byte
        // length is used, and getHeaderPadCount() always passes null.
        if (name == null) {
            return 0;
        }
        int size;
        if (charset == null) {
            size = name.length();
        } else {
            size = name.getBytes(charset).length;
        }
        return getHeaderPadCount(size);
    }

    @Override
    public int getHeaderPadCount(long namesize) {
        if (alignmentBoundary == 0) {
            return 0;
        }

        // Header size plus one byte plus the name length is rounded up to the boundary, for
        // example 76 + 1 + 5 = 82 with a boundary of 4 leaves 2, so 2 pad bytes.
        final int size = name != null ? (int) (headerSize + 1 + namesize) : headerSize + 1;
        final int remain = size % alignmentBoundary;
        if (remain > 0) {
            return alignmentBoundary - remain;
        }
        return 0;
    }

}
