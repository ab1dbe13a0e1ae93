/*
 * Writes append at mSize, growing the array as needed, and reads advance mPosition through the
 * same array, so values must be read back with the same methods in the same order they were
 * written. A read past the written bytes throws IllegalStateException. Longs and doubles are two
 * ints, high half first, and strings go through the byte array format.
 */
package ru.valvonex.mapping;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer that values are written to in order and read back in the same order.
 * Numbers are big-endian; a String is its UTF-8 length (-1 for null) and bytes.
 */
public final class Parcel {

    private byte[] mData;
    /**
     * End of the written bytes; it is both where the next write lands and the limit for reads.
     */
    private int mSize;
    private int mPosition;

    public Parcel() {
        mData = new byte[256];
    }

    /** A parcel to read the given bytes from. */
    public Parcel(byte[] data) {
        // The given array is kept rather than copied, and every byte of it counts as written.
        mData = data;
        mSize = data.length;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(mData, mSize);
    }

    private void ensure(int count) {
        if (mSize + count > mData.length) {
            // Grows to double the size, or to the exact need if that is larger: 256 bytes nearly
            // full plus 4 gives 512, while 250 used plus a 1000-byte array gives 1250.
            mData = Arrays.copyOf(mData, Math.max(mData.length * 2, mSize + count));
        }
    }

    private void need(int count) {
        if (mPosition + count > mSize) {
            throw new IllegalStateException("Parcel underflow at " + mPosition + " of " + mSize);
        }
    }

    public void writeByte(byte value) {
        ensure(1);
        mData[mSize++] = value;
    }

    public byte readByte() {
        need(1);
        return mData[mPosition++];
    }

    public void writeInt(int value) {
        ensure(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            mData[mSize++] = (byte) (value >>> shift);
        }
    }

    public int readInt() {
        need(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The mask stops a negative byte from sign-extending; without it, byte 0xFF would turn
            // into -1 and set every higher bit.
            value = (value << 8) | (mData[mPosition++] & 0xff);
        }
        return value;
    }

    public void writeLong(long value) {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    public long readLong() {
        final long high = readInt();
        // Masking keeps a negative low half from filling the high 32 bits with ones.
        return (high << 32) | (readInt() & 0xffffffffL);
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToRawIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToRawLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public void writeString(String value) {
        if (value == null) {
            writeInt(-1);
        } else {
            writeByteArray(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public String readString() {
        final byte[] bytes = readByteArray();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Length (-1 for null) and bytes. */
    public void writeByteArray(byte[] value) {
        if (value == null) {
            writeInt(-1);
        } else {
            writeInt(value.length);
            ensure(value.length);
            System.arraycopy(value, 0, mData, mSize, value.length);
            mSize += value.length;
        }
    }

    public byte[] readByteArray() {
        final int length = readInt();
        // Any negative length reads as null, not only -1.
        if (length < 0) {
            return null;
        }
        // Checked first so that a length beyond the written bytes throws instead of copying bytes
        // past mSize.
        need(length);
        final byte[] value = Arrays.copyOfRange(mData, mPosition, mPosition + length);
        mPosition += length;
        return value;
    }
}
