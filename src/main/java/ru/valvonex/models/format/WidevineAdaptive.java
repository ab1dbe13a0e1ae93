/*
 * Adaptive Widevine formats. They share ContentType.WIDEVINE with Widevine, so the only thing that
 * tells them apart is which registry holds the name. Each constant adds itself to this class's set
 * and map during class initialisation.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class WidevineAdaptive extends BaseWidevine {

    /**
     * Must precede the constants below, because their constructors write into these collections
     * during static initialisation.
     */
    private static final Set<WidevineAdaptive> mFormats = new HashSet<>();
    private static final Map<String, WidevineAdaptive> mFormatsByName = new HashMap<>();

    public static final Collection<WidevineAdaptive> Values = Collections.unmodifiableSet(mFormats);

    /**
     * Lookup goes by the string, not the field name: fromName("HD") returns HD_720 and
     * fromName("SD") returns SUPER_HIGH.
     */
    public final static WidevineAdaptive HD_720 = new WidevineAdaptive("HD");
    public final static WidevineAdaptive SUPER_HIGH = new WidevineAdaptive("SD");

    private WidevineAdaptive(String name) {
        super(ContentFormat.ContentType.WIDEVINE, name);

        mFormats.add(this);
        mFormatsByName.put(Name, this);
    }

    public static WidevineAdaptive fromName(String name) {
        return mFormatsByName.get(name);
    }

}
