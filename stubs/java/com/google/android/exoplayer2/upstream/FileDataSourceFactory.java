/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.FileDataSourceFactory). */
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new FileDataSource(null);
    }
}
