/*
 * Defines two unencrypted formats of the DASH_HEVC type, registered globally and in this class's
 * own set and name map.
 */
package ru.valvonex.models.format;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.models.format.ContentQuality.QualitySuffix;

public final class DashHevc extends BaseDash {

    /**
     * Must stay above the constants, which add themselves here while static fields initialize in
     * textual order.
     */
    private static final Set<DashHevc> mFormats = new HashSet<>();
    private static final Map<String, DashHevc> mFormatsByName = new HashMap<>();

    public static final Collection<DashHevc> Values = Collections.unmodifiableSet(mFormats);

    public static final DashHevc ULTRA_HD_4K = new DashHevc(QualitySuffix.ULTRA_HD_4K);
    public static final DashHevc ULTRA_HD_4K_DD = new DashHevc(QualitySuffix.ULTRA_HD_4K_DD);

    private DashHevc(String qualityName) {
        super(ContentType.DASH_HEVC, qualityName, false);

        mFormats.add(this);
        // Keys are full names such as "DASH-HEVC-UHD" and "DASH-HEVC-DD-UHD".
        mFormatsByName.put(Name, this);
    }

    /**
     * Gives null for names not built by this class.
     */
    public static DashHevc fromName(String name) {
        return mFormatsByName.get(name);
    }
}
