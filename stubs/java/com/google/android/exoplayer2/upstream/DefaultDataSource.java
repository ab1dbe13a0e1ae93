/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.DefaultDataSource): files by path or file://, anything else over HTTP. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public final class DefaultDataSource implements DataSource {
    private final TransferListener<? super DataSource> listener;
    private final String userAgent;
    private DataSource dataSource;

    public DefaultDataSource(TransferListener<? super DataSource> listener, String userAgent) {
        this.listener = listener;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        final String scheme = dataSpec.uri.getScheme();
        // ExoPlayer gives asset, content and android_asset Uris their own sources; here every
        // non-file scheme takes the HTTP branch.
        dataSource = scheme == null || "file".equals(scheme)
                ? new FileDataSource(listener) : new DefaultHttpDataSource(userAgent, listener);
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return dataSource.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                dataSource = null;
            }
        }
    }
}
