/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    /**
     * Ignores context, which ExoPlayer uses for asset and content Uris.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(listener, userAgent);
    }
}
