/*
 * Defines five encrypted formats of the DASH_WIDEVINE type, from HD_1080 down to LOW, each
 * registered in ContentFormat's global registry and in this class's own set and name map.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class DashWidevine extends BaseDash {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<DashWidevine> mFormats = new HashSet<>();
    private static final Map<String, DashWidevine> mFormatsByName = new HashMap<>();

    public static final Collection<DashWidevine> Values = Collections.unmodifiableSet(mFormats);

    public static final DashWidevine HD_1080 = new DashWidevine(QualitySuffix.HD_1080);
    public static final DashWidevine HD_720 = new DashWidevine(QualitySuffix.HD_720);
    public static final DashWidevine SUPER_HIGH = new DashWidevine(QualitySuffix.SUPER_HIGH);
    public static final DashWidevine HIGH = new DashWidevine(QualitySuffix.HIGH);
    public static final DashWidevine LOW = new DashWidevine(QualitySuffix.LOW);

    private DashWidevine(String qualityName) {
        super(ContentType.DASH_WIDEVINE, qualityName, true);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "DASH-MDRM-hi" for HIGH.
        mFormatsByName.put(Name, this);
    }


    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static DashWidevine fromName(String name) {
        return mFormatsByName.get(name);
    }
}
