/*
 * Defines five encrypted formats of the HLS_VCAS type, from HD_1080 down to LOW, each registered
 * in ContentFormat's global registry and in this class's own set and name map.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class HlsVcas extends BaseHls {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<HlsVcas> mFormats = new HashSet<>();
    private static final Map<String, HlsVcas> mFormatsByName = new HashMap<>();

    public static final Collection<HlsVcas> Values = Collections.unmodifiableSet(mFormats);

    public static final HlsVcas HD_1080 = new HlsVcas(QualitySuffix.HD_1080);
    public static final HlsVcas HD_720 = new HlsVcas(QualitySuffix.HD_720);
    public static final HlsVcas SUPER_HIGH = new HlsVcas(QualitySuffix.SUPER_HIGH);
    public static final HlsVcas HIGH = new HlsVcas(QualitySuffix.HIGH);
    public static final HlsVcas LOW = new HlsVcas(QualitySuffix.LOW);

    private HlsVcas(String qualityName) {
        super(ContentType.HLS_VCAS, qualityName, true);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "HLS-VCAS-lo" for LOW.
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static HlsVcas fromName(String name) {
        return mFormatsByName.get(name);
    }
}
