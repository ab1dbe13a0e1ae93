/*
 * Holds one set of request-signing material. Three hex strings, each asserted non-null, are turned
 * into byte arrays. The first becomes a Blowfish SecretKeySpec exposed as keySpec, and the other
 * two are exposed as raw bytes k1 and k2.
 */
package ru.valvonex.tools;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import ru.valvonex.utils.Assert;
import ru.valvonex.utils.HexUtils;

public class RequestSignatureKeys {

    private static final String KEY_SPEC_ALGORITHM = "Blowfish";

    private final byte[] mKey;
    public final byte[] k1;
    public final byte[] k2;
    public final Key keySpec;

    public RequestSignatureKeys(String key, String key1, String key2) {
        Assert.assertNotNull(key);
        Assert.assertNotNull(key1);
        Assert.assertNotNull(key2);

        mKey = HexUtils.toBytes(key);
        k1 = HexUtils.toBytes(key1);
        k2 = HexUtils.toBytes(key2);

        keySpec = new SecretKeySpec(mKey, KEY_SPEC_ALGORITHM);
    }
}
