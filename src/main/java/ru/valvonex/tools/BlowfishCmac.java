/*
 * Computes an 8-byte CMAC tag over a message with Blowfish in CBC mode and a zero IV, using the
 * key spec and the two subkeys k1 and k2 held in RequestSignatureKeys. Every block except the last
 * goes through update so the cipher chains them. The last block is masked with k1 if it is full,
 * or padded and masked with k2 if it is partial, and is then encrypted to give the tag.
 */
package ru.valvonex.tools;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * CMAC computed with Blowfish in CBC mode.
 */
public class BlowfishCmac {
    private final static int BLOCK_SIZE = 8;
    private final static String CIPHER_ALGORITHM = "Blowfish/CBC/NoPadding";
    private final static IvParameterSpec IV_PARAMETER_SPEC = new IvParameterSpec(new byte[BLOCK_SIZE]);

    public static byte[] calculateHash(byte[] message, RequestSignatureKeys keys) {
        byte[] buffer = new byte[BLOCK_SIZE];

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keys.keySpec, IV_PARAMETER_SPEC);

            int i = 0;
            // The strict < keeps the final block out of the loop even when it is full: for a
            // 16-byte message only bytes 0-7 are processed here, and bytes 8-15 are left for the
            // final step with k1.
            while (i + BLOCK_SIZE < message.length) {
                cipher.update(message, i, BLOCK_SIZE, buffer, 0);
                i += BLOCK_SIZE;
            }

            int remaining = 0;
            if (i != message.length) {
                System.arraycopy(message, i, buffer, 0, message.length - i);
                remaining = message.length - i;
            }

            byte[] k = keys.k1;
            // Example: a 12-byte message leaves remaining 4, so buffer becomes the 4 message
            // bytes, 0x80, then three zeros, and k2 is used; an empty message gives 0x80 and seven
            // zeros.
            if (remaining < BLOCK_SIZE) {
                buffer[remaining] = -128;
                remaining++;
                while (remaining < BLOCK_SIZE) {
                    buffer[remaining] = 0;
                    remaining++;
                }
                k = keys.k2;
            }

            for (i = 0; i < buffer.length; i++)
                buffer[i] ^= k[i];

            cipher.doFinal(buffer, 0, BLOCK_SIZE, buffer, 0);
        } catch (ShortBufferException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            //ignore
        }

        return buffer;
    }
}
