package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import ru.valvonex.tools.CipherUtils;

/**
 * Reads a local file saved encrypted with the AES/CTR of {@link CipherUtils} and gives its plain
 * bytes. Reading may start anywhere: the counter is moved on to the block of the start position.
 */
public class EncryptedFileDataSource implements DataSource {

    private static final int AES_BLOCK_SIZE = 16;

    private final byte[] mKey;
    private final byte[] mIv;
    private final TransferListener<? super EncryptedFileDataSource> mListener;

    private RandomAccessFile mFile;
    private Cipher mCipher;
    private long mBytesRemaining;

    public EncryptedFileDataSource(byte[] key, byte[] iv, TransferListener<? super EncryptedFileDataSource> listener) {
        mKey = key;
        mIv = iv;
        mListener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        mFile.seek(dataSpec.position);
        mBytesRemaining = dataSpec.length == C.LENGTH_UNSET ? mFile.length() - dataSpec.position : dataSpec.length;
        if (mBytesRemaining < 0) {
            throw new EOFException();
        }

        mCipher = CipherUtils.getCipher(Cipher.DECRYPT_MODE, mKey,
                new IvParameterSpec(counterAt(dataSpec.position / AES_BLOCK_SIZE)));
        if (mCipher == null) {
            throw new IOException("cannot init the cipher");
        }
        // the key stream of the bytes before the start position in its block is dropped
        final int skip = (int) (dataSpec.position % AES_BLOCK_SIZE);
        if (skip > 0) {
            mCipher.update(new byte[skip]);
        }

        if (mListener != null) {
            mListener.onTransferStart(this, dataSpec);
        }
        return mBytesRemaining;
    }

    /** The IV as a big-endian counter, moved on by block. */
    private byte[] counterAt(long block) {
        final byte[] counter = mIv.clone();
        long carry = block;
        for (int i = counter.length - 1; i >= 0 && carry != 0; i--) {
            final long sum = (counter[i] & 0xFF) + (carry & 0xFF);
            counter[i] = (byte) sum;
            carry = (carry >>> 8) + (sum >>> 8);
        }
        return counter;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        final int read = mBytesRemaining == 0 ? -1 : mFile.read(buffer, offset, (int) Math.min(mBytesRemaining, readLength));
        if (read < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        try {
            // CTR gives out as many bytes as it takes in, so the buffer is decrypted in place
            mCipher.update(buffer, offset, read, buffer, offset);
        } catch (ShortBufferException e) {
            throw new IOException(e);
        }
        mBytesRemaining -= read;
        if (mListener != null) {
            mListener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        final RandomAccessFile file = mFile;
        mFile = null;
        mCipher = null;
        if (file != null) {
            try {
                file.close();
            } finally {
                if (mListener != null) {
                    mListener.onTransferEnd(this);
                }
            }
        }
    }
}
