/*
 * Defines five unencrypted formats of the HLS_NODRM type, from HD_1080 down to LOW, registered in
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

public final class Hls extends BaseHls {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<Hls> mFormats = new HashSet<>();
    private static final Map<String, Hls> mFormatsByName = new HashMap<>();

    public static final Collection<Hls> Values = Collections.unmodifiableSet(mFormats);

    public static final Hls HD_1080 = new Hls(QualitySuffix.HD_1080);
    public static final Hls HD_720 = new Hls(QualitySuffix.HD_720);
    public static final Hls SUPER_HIGH = new Hls(QualitySuffix.SUPER_HIGH);
    public static final Hls HIGH = new Hls(QualitySuffix.HIGH);
    public static final Hls LOW = new Hls(QualitySuffix.LOW);

    private Hls(String qualityName) {
        super(ContentType.HLS_NODRM, qualityName, false);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "HLS-NODRM-HD720".
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for names not built here.
     */
    public static Hls fromName(String name) {
        return mFormatsByName.get(name);
    }

}
