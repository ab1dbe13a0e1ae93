/*
 * Defines three unencrypted formats of the ADAPTIVE type, each registered both in ContentFormat's
 * global registry and in this class's own set and name map for typed lookup.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class DashAdaptive extends BaseDash {

    /**
     * Must stay above the constants: static fields initialize in textual order and the constructor
     * adds to these collections.
     */
    private static final Set<DashAdaptive> mFormats = new HashSet<>();
    private static final Map<String, DashAdaptive> mFormatsByName = new HashMap<>();

    public static final Collection<DashAdaptive> Values = Collections.unmodifiableSet(mFormats);

    public static final DashAdaptive HD_1080 = new DashAdaptive(QualitySuffix.HD_1080);
    public static final DashAdaptive HD_720 = new DashAdaptive(QualitySuffix.HD_720);
    public static final DashAdaptive SUPER_HIGH = new DashAdaptive(QualitySuffix.SUPER_HIGH);

    private DashAdaptive(String qualityName) {
        super(ContentType.ADAPTIVE, qualityName, false);

        mFormats.add(this);
        // The superclass constructors run first, so Name is already built, e.g.
        // "VODDASH-ABRHD1080".
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for any name not built here, even one another format registered.
     */
    public static DashAdaptive fromName(String name) {
        return mFormatsByName.get(name);
    }
}
