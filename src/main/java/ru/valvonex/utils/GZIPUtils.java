/*
 * Compresses a byte array into GZIP form in memory and reads it back.
 */
package ru.valvonex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GZIPUtils {

    public static byte[] compressBytes(final byte[] bytes) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GZIP stream must be closed before toByteArray is called, because closing writes the
        // end of the GZIP data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    public static byte[] decompressBytes(final byte[] compressed) throws IOException {
        // Data without a GZIP header throws an IOException here.
        return IoUtils.readBytes(new GZIPInputStream(new ByteArrayInputStream(compressed)), true);
    }
}
