/*
 * Defines five encrypted formats of the HLS_AES type, from HD_1080 down to LOW, each registered in
 * ContentFormat's global registry and in this class's own set and name map.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class HlsAes extends BaseHls {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<HlsAes> mFormats = new HashSet<>();
    private static final Map<String, HlsAes> mFormatsByName = new HashMap<>();

    public static final Collection<HlsAes> Values = Collections.unmodifiableSet(mFormats);

    public static final HlsAes HD_1080 = new HlsAes(QualitySuffix.HD_1080);
    public static final HlsAes HD_720 = new HlsAes(QualitySuffix.HD_720);
    public static final HlsAes SUPER_HIGH = new HlsAes(QualitySuffix.SUPER_HIGH);
    public static final HlsAes HIGH = new HlsAes(QualitySuffix.HIGH);
    public static final HlsAes LOW = new HlsAes(QualitySuffix.LOW);

    private HlsAes(String qualityName) {
        super(ContentType.HLS_AES, qualityName, true);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "HLS-AES-SHQ".
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static HlsAes fromName(String name) {
        return mFormatsByName.get(name);
    }
}
