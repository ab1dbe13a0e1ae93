/*
 * Defines three encrypted formats of the ADAPTIVE_WIDEVINE type, registered in ContentFormat's
 * global registry and in this class's own set and name map.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class DashWidevineAdaptive extends BaseDash {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<DashWidevineAdaptive> mFormats = new HashSet<>();
    private static final Map<String, DashWidevineAdaptive> mFormatsByName = new HashMap<>();

    public static final Collection<DashWidevineAdaptive> Values = Collections.unmodifiableSet(mFormats);

    public static final DashWidevineAdaptive HD_1080 = new DashWidevineAdaptive(QualitySuffix.HD_1080);
    public static final DashWidevineAdaptive HD_720 = new DashWidevineAdaptive(QualitySuffix.HD_720);
    public static final DashWidevineAdaptive SUPER_HIGH = new DashWidevineAdaptive(QualitySuffix.SUPER_HIGH);

    private DashWidevineAdaptive(String qualityName) {
        super(ContentType.ADAPTIVE_WIDEVINE, qualityName, true);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "VODDASH-MDRM-ABRSHQ" for
        // SUPER_HIGH.
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static DashWidevineAdaptive fromName(String name) {
        return mFormatsByName.get(name);
    }
}
