/*
 * Reads input streams into a byte array, UTF-8 lines or one joined string, drains them, or writes
 * a byte array out, each through a read loop over one 8 KiB buffer or a single write. The methods
 * that take a close flag close their stream in a finally block through closeQuietly, so a failing
 * close never replaces the result or the read error. readStreamAndClose builds on readBytes with
 * closing always on, and readString builds on readStrings with the caller's flag.
 */
package ru.valvonex.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stream helpers. The close flag closes the stream when the call ends, also after an error.
 */
public final class IoUtils {

    /**
     * This only caps how much one read call may return; the loops work for a stream of any length.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Copies until read returns -1, so an empty stream gives a zero-length array.
     */
    public static byte[] readBytes(final InputStream in, final boolean close) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // A read may fill only part of the buffer, so only count bytes are copied each
                // time.
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                // closeQuietly drops an IOException from close, so an exception thrown by read
                // reaches the caller unchanged.
                closeQuietly(in);
            }
        }
    }

    /**
     * Reads the stream to its end and drops the data.
     */
    public static void readFake(final InputStream in, final boolean close) throws IOException {
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            //noinspection StatementWithEmptyBody
            while (in.read(buffer) != -1) {
            }
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Null for a null stream.
     */
    public static String readStreamAndClose(final InputStream in, final String charsetName) throws IOException {
        // A null stream returns before readBytes is called. An unknown charsetName throws
        // UnsupportedEncodingException, a subclass of IOException, after readBytes has already
        // closed the stream.
        return in == null ? null : new String(readBytes(in, true), charsetName);
    }

    /**
     * The lines of the stream (UTF-8) without their line ends.
     */
    public static Collection<String> readStrings(final InputStream in, final boolean close) throws IOException {
        try {
            // readLine strips "\n", "\r" or "\r\n", so the stored lines hold no line ends.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            final Collection<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
    }

    /**
     * The lines of the stream joined, each followed by separator.
     */
    public static String readString(final InputStream in, final String separator, final boolean close) throws IOException {
        final StringBuilder builder = new StringBuilder();
        for (final String line : readStrings(in, close)) {
            // The separator also follows the last line, so the lines "a" and "b" with "\n" give
            // "a\nb\n", and a stream with no lines gives "".
            builder.append(line).append(separator);
        }
        return builder.toString();
    }

    /**
     * A null array writes nothing, but out is still closed when close is set.
     */
    public static void writeBytes(final byte[] bytes, final OutputStream out, final boolean close) throws IOException {
        try {
            if (bytes != null) {
                out.write(bytes);
            }
        } finally {
            if (close) {
                closeQuietly(out);
            }
        }
    }

    /**
     * Accepts null, and an IOException from close is dropped so that a finally block never swaps
     * the caller's result or exception for it.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
