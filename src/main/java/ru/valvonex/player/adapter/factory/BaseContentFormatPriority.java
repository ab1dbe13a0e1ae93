/*
 * Keeps an ordered list of content-format classes in which a lower index means higher priority.
 * Its comparator sorts items by the index of their format's class. Two media formats of the same
 * class are ordered by their Quality instead.
 */
package ru.valvonex.player.adapter.factory;

import java.util.Comparator;
import java.util.LinkedList;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.utils.Assert;

public class BaseContentFormatPriority<F extends ContentFormat> extends LinkedList<Class<F>> implements ContentFormatPriority<F> {
    /**
     * Calls indexOf on this list at compare time, so it follows the current list contents. Every
     * compared format's class must already be in the list, as the assertions enforce.
     */
    public final Comparator<ContentFormatBased> COMPARATOR = new Comparator<ContentFormatBased>() {
        @Override
        public int compare(final ContentFormatBased lhs, final ContentFormatBased rhs) {
            int result = 0;
            final ContentFormat lhsContentFormat = lhs.getContentFormat();
            final ContentFormat rhsContentFormat = rhs.getContentFormat();

            Assert.assertNotNull(lhsContentFormat);
            Assert.assertNotNull(rhsContentFormat);

            // Identical format instances compare equal without any lookup.
            if (lhsContentFormat != rhsContentFormat) {
                final Class<? extends ContentFormat> lhsFormatCls = lhsContentFormat.getClass();
                final Class<? extends ContentFormat> rhsFormatCls = rhsContentFormat.getClass();

                final int lhsIdx = indexOf(lhsFormatCls);
                final int rhsIdx = indexOf(rhsFormatCls);

                Assert.assertTrue(lhsIdx >= 0);
                Assert.assertTrue(rhsIdx >= 0);

                if ((lhsFormatCls == rhsFormatCls) && (lhsContentFormat instanceof MediaFormat) && (rhsContentFormat instanceof MediaFormat)) {
                    result = ((MediaFormat) lhsContentFormat).Quality.compareTo(((MediaFormat) rhsContentFormat).Quality);
                } else {
                    // Example: with the list [Hls, Mp4], an Hls item against an Mp4 item gives 0 -
                    // 1 = -1, so Hls sorts first.
                    result = (lhsIdx - rhsIdx);
                }
            }

            return result;
        }
    };

    @Override
    public Comparator<ContentFormatBased> getComparator() {
        return COMPARATOR;
    }
}
