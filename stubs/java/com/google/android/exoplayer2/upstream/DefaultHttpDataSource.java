/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.DefaultHttpDataSource): a GET with HttpURLConnection. */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements HttpDataSource {
    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final TransferListener<? super DefaultHttpDataSource> listener;
    private HttpURLConnection connection;
    private InputStream inputStream;

    public DefaultHttpDataSource(String userAgent, TransferListener<? super DefaultHttpDataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", userAgent);
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            final String end = dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
            connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        final int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            final InvalidResponseCodeException e = new InvalidResponseCodeException(responseCode, connection.getHeaderFields(), dataSpec);
            connection.disconnect();
            connection = null;
            throw e;
        }
        // If a server ignores Range and answers 200, ExoPlayer skips position bytes itself; this
        // stub does not, so reading starts at byte 0.
        inputStream = connection.getInputStream();
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        // ExoPlayer returns dataSpec.length when set and stops reading there; this stub reports
        // Content-Length and reads to the stream's end.
        final long length = connection.getContentLengthLong();
        return length < 0 ? C.LENGTH_UNSET : length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        final int read = inputStream.read(buffer, offset, readLength);
        if (read < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        final InputStream in = inputStream;
        inputStream = null;
        try {
            if (in != null) {
                in.close();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (in != null && listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }
}
