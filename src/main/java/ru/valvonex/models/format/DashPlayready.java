/*
 * Defines five encrypted formats of the DASH_PLAYREADY type, from HD_1080 down to LOW, each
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

public final class DashPlayready extends BaseDash {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<DashPlayready> mFormats = new HashSet<>();
    private static final Map<String, DashPlayready> mFormatsByName = new HashMap<>();

    public static final Collection<DashPlayready> Values = Collections.unmodifiableSet(mFormats);

    public static final DashPlayready HD_1080 = new DashPlayready(QualitySuffix.HD_1080);
    public static final DashPlayready HD_720 = new DashPlayready(QualitySuffix.HD_720);
    public static final DashPlayready SUPER_HIGH = new DashPlayready(QualitySuffix.SUPER_HIGH);
    public static final DashPlayready HIGH = new DashPlayready(QualitySuffix.HIGH);
    public static final DashPlayready LOW = new DashPlayready(QualitySuffix.LOW);

    private DashPlayready(String qualityName) {
        super(ContentType.DASH_PLAYREADY, qualityName, true);

        mFormats.add(this);
        // Name is already built by the superclass constructors, e.g. "DASH-PR-lo" for LOW.
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static DashPlayready fromName(String name) {
        return mFormatsByName.get(name);
    }
}
