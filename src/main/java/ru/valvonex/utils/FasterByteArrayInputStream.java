/*
 * Reads bytes in order from the array passed to the constructor, which is kept rather than copied;
 * mPosition only moves forward, from 0 up to the array's length.
 */
package ru.valvonex.utils;

import java.io.InputStream;

/**
 * ByteArrayInputStream without synchronisation, for use by one thread.
 */
public class FasterByteArrayInputStream extends InputStream {

    private final byte[] mBuffer;
    private int mPosition = 0;

    public FasterByteArrayInputStream(final byte[] buffer) {
        mBuffer = buffer;
    }

    @Override
    public int read() {
        // Masking with 0xFF returns bytes 128 to 255 as positive numbers, so -1 means only the end
        // of the stream.
        return mPosition < mBuffer.length ? mBuffer[mPosition++] & 0xFF : -1;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) {
        if (mPosition >= mBuffer.length) {
            return length == 0 ? 0 : -1;
        }
        final int count = Math.min(length, mBuffer.length - mPosition);
        System.arraycopy(mBuffer, mPosition, buffer, offset, count);
        mPosition += count;
        return count;
    }
}
