/*
 * Closed set of non-DRM MP4 formats. During class initialisation each constructor adds its
 * instance to a set and to a name map, so fromName only ever finds the five constants declared
 * below.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Mp4 extends MediaFormat {

    /**
     * These collections are declared before the constants because static initialisers run in
     * textual order; a constant created earlier would call add and put on a null collection.
     */
    private static final Set<Mp4> mFormats = new HashSet<>();
    private static final Map<String, Mp4> mFormatsByName = new HashMap<>();

    /**
     * A read-only view over mFormats, so it lists every registered constant, while callers cannot
     * add to it.
     */
    public static final Collection<Mp4> Values = Collections.unmodifiableSet(mFormats);

    public final static Mp4 HD_1080 = new Mp4("HD1080");
    public final static Mp4 HD_720 = new Mp4("HD720");
    public final static Mp4 SUPER_HIGH = new Mp4("SHQ");
    public final static Mp4 HIGH = new Mp4("hi");
    public final static Mp4 LOW = new Mp4("lo");

    private Mp4(String name) {
        super(ContentFormat.ContentType.MP4, name, false);

        mFormats.add(this);
        mFormatsByName.put(Name, this);
    }

    /**
     * Exact, case-sensitive match on the name string; unknown names, and null, give null.
     */
    public static Mp4 fromName(String name) {
        return mFormatsByName.get(name);
    }

}
