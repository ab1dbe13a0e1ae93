package ru.valvonex.tools;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES in CTR mode that gives out every byte at once: each update returns exactly as many bytes as
 * it was given, so data can be transformed in chunks in place.
 */
public final class AesFlushingCipher {

    private final Cipher mCipher;

    public AesFlushingCipher(int mode, byte[] secretKey, IvParameterSpec iv) {
        mCipher = CipherUtils.getCipher(mode, secretKey, iv);
        if (mCipher == null) {
            throw new IllegalStateException("AES/CTR cipher is not available for this key");
        }
    }

    /**
     * Encrypts or decrypts data[offset, offset + length) in place.
     */
    public void updateInPlace(byte[] data, int offset, int length) {
        try {
            final int written = mCipher.update(data, offset, length, data, offset);
            if (written != length) {
                throw new IllegalStateException("cipher held back " + (length - written) + " bytes");
            }
        } catch (ShortBufferException e) {
            throw new IllegalStateException(e);
        }
    }
}
