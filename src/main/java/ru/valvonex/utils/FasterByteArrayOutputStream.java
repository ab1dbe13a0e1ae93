/*
 * Collects written bytes in a growing array; mCount is the number of bytes written, and
 * toByteArray returns a copy of exactly that many.
 */
package ru.valvonex.utils;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * ByteArrayOutputStream without synchronisation, for use by one thread.
 */
public class FasterByteArrayOutputStream extends OutputStream {

    private byte[] mBuffer = new byte[32];
    private int mCount = 0;

    @Override
    public void write(final int b) {
        ensureCapacity(mCount + 1);
        mBuffer[mCount++] = (byte) b;
    }

    @Override
    public void write(final byte[] bytes, final int offset, final int length) {
        ensureCapacity(mCount + length);
        System.arraycopy(bytes, offset, mBuffer, mCount, length);
        mCount += length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(mBuffer, mCount);
    }

    private void ensureCapacity(final int capacity) {
        if (capacity > mBuffer.length) {
            // The array grows to at least double its size: with all 32 bytes used, writing 100
            // more gives max(132, 64) = 132.
            mBuffer = Arrays.copyOf(mBuffer, Math.max(capacity, mBuffer.length * 2));
        }
    }
}
