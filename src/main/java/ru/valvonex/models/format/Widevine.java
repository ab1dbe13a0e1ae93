/*
 * Closed set of Widevine formats built on BaseWidevine. Each constant registers itself in this
 * class's own set and name map while the class initialises. The names repeat those used by Mp4,
 * but each class keeps its own map, so fromName("HD1080") here resolves independently of the Mp4
 * lookup.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Widevine extends BaseWidevine {

    /**
     * Declared ahead of the constants so that they already exist when each constructor adds to
     * them; static fields initialise top to bottom.
     */
    private static final Set<Widevine> mFormats = new HashSet<>();
    private static final Map<String, Widevine> mFormatsByName = new HashMap<>();

    public static final Collection<Widevine> Values = Collections.unmodifiableSet(mFormats);

    public final static Widevine HD_1080 = new Widevine("HD1080");
    public final static Widevine HD_720 = new Widevine("HD720");
    public final static Widevine SUPER_HIGH = new Widevine("SHQ");
    public final static Widevine HIGH = new Widevine("hi");
    public final static Widevine LOW = new Widevine("lo");

    private Widevine(String name) {
        super(ContentFormat.ContentType.WIDEVINE, name);

        mFormats.add(this);
        mFormatsByName.put(Name, this);
    }

    /**
     * Returns null for any name not registered here, including the adaptive names.
     */
    public static Widevine fromName(String name) {
        return mFormatsByName.get(name);
    }

}
