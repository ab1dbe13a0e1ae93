/*
 * Lists quality levels, each with a pixel height (0 for UNKNOWN and _3D), and converts them to and
 * from ContentQuality. Two lookup tables are built once when the class initialises. They map each
 * ContentQuality ordinal to a level, and each level back to a ContentQuality. fromQuality and
 * toQuality read these tables, while fromIndex decodes the ordinal that toString and
 * VigoNetworkStatus write.
 */
package ru.valvonex.models.vigo;

import android.util.SparseArray;

import java.util.Collection;
import java.util.HashSet;

import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.utils.ArrayUtils;

public enum VigoQuality {

    UNKNOWN,

    _144(144),

    _240(240),

    _360(360),

    _480(480),

    _720p(720),

    _1080p(1080),

    _2160p(2160),

    _4320p(4320),

    _3D;

    /**
     * For each ContentQuality, scans levels from the highest down and keeps the first with a
     * positive height not above the content's height. A content height of 600 would map to _480. A
     * content below 144 gets no entry.
     */
    private static final SparseArray QUALITY_TO_VIGO_QUALITY_MAP = new SparseArray<VigoQuality>() {
        {
            final VigoQuality[] quality = VigoQuality.values();
            for (ContentQuality q : ContentQuality.values()) {
                for (int i = quality.length - 1; i >= 0; i--) {
                    if (quality[i].Height > 0 && quality[i].Height <= q.Height) {
                        put(q.ordinal(), quality[i]);
                        break;
                    }
                }
            }
        }
    };

    /**
     * For each level with a positive height, scans ContentQuality from its last constant down and
     * keeps the first whose height is at least the level's. The result therefore depends on
     * ContentQuality's declaration order; levels of height 0 get no entry.
     */
    private static final SparseArray VIGO_QUALITY_TO_QUALITY_MAP = new SparseArray<ContentQuality>() {
        {
            final ContentQuality[] quality = ContentQuality.values();
            for (VigoQuality vq : VigoQuality.values()) {
                if (vq.Height > 0) {
                    for (int i = quality.length - 1; i >= 0; i--) {
                        if (quality[i].Height >= vq.Height) {
                            put(vq.ordinal(), quality[i]);
                            break;
                        }
                    }
                }
            }
        }
    };

    public final int Height;

    VigoQuality(int height) {
        this.Height = height;
    }

    VigoQuality() {
        this(0);
    }

    public static VigoQuality fromIndex(final int index) {
        final VigoQuality[] values = VigoQuality.values();
        return (index >= 0 && index < values.length)
                ? values[index]
                : UNKNOWN;
    }

    public static VigoQuality fromQuality(ContentQuality quality) {
        if (quality == null) {
            return UNKNOWN;
        }
        final VigoQuality vigoQuality = (VigoQuality) QUALITY_TO_VIGO_QUALITY_MAP.get(quality.ordinal());
        return vigoQuality != null ? vigoQuality : UNKNOWN;
    }

    public static VigoQuality[] fromQualities(ContentQuality... qualities) {
        if (!ArrayUtils.isEmpty(qualities)) {
            // The HashSet drops duplicates, so two contents that map to the same level give one
            // entry, and the array order does not follow the input.
            final Collection<VigoQuality> quals = new HashSet<>(qualities.length);
            for (final ContentQuality quality : qualities) {
                final VigoQuality vigoQuality = fromQuality(quality);
                if (vigoQuality != null) {
                    quals.add(vigoQuality);
                }
            }
            return quals.toArray(new VigoQuality[quals.size()]);
        }
        return new VigoQuality[0];
    }

    public ContentQuality toQuality() {
        // Gives null for UNKNOWN, _3D and any level that no ContentQuality reaches.
        return (ContentQuality) VIGO_QUALITY_TO_QUALITY_MAP.get(ordinal());
    }

    @Override
    public String toString() {
        // The ordinal text is the number fromIndex expects back.
        return Integer.toString(ordinal());
    }
}
