/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.DataSource). */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data; returns its length from dataSpec.position, or C.LENGTH_UNSET if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the number of bytes read, or C.RESULT_END_OF_INPUT at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
