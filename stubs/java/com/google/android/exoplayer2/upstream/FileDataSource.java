/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.FileDataSource): reads the file at the Uri's path. */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private final TransferListener<? super FileDataSource> listener;
    private RandomAccessFile file;
    private long bytesRemaining;

    public FileDataSource(TransferListener<? super FileDataSource> listener) {
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // ExoPlayer wraps IOExceptions from open, read and close in FileDataSourceException; this
        // stub lets them through as they are.
        file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        file.seek(dataSpec.position);
        bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? file.length() - dataSpec.position : dataSpec.length;
        if (bytesRemaining < 0) {
            throw new EOFException();
        }
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        final int read = bytesRemaining == 0 ? -1 : file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (read < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRemaining -= read;
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        final RandomAccessFile f = file;
        file = null;
        if (f != null) {
            try {
                f.close();
            } finally {
                if (listener != null) {
                    listener.onTransferEnd(this);
                }
            }
        }
    }
}
