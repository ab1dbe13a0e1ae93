package ru.valvonex.mapping.value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A whole response body with the url it came from.
 */
public final class ResponseData {

    private final byte[] mData;
    private final String mUrl;
    private final String mErrMsg;

    /** Reads the stream to its end and closes it. */
    public ResponseData(InputStream stream, String url) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            stream.close();
        }
        mData = out.toByteArray();
        mUrl = url;
        mErrMsg = null;
    }

    /** A response made of text, such as the message for a failed request; getErrMsg gives it too. */
    public ResponseData(String data, String url) {
        mData = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        mUrl = url;
        mErrMsg = data;
    }

    public byte[] getData() {
        return mData;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The text this was made of, or null for a body read from a stream. */
    public String getErrMsg() {
        return mErrMsg;
    }

    @Override
    public String toString() {
        return new String(mData, StandardCharsets.UTF_8);
    }
}
