/*
 * Holds one paged content listing, identified by type, category and genre and filtered by years,
 * awards and country. It keeps three item lists and paging state. setCatalogInfo copies filters
 * in, and clear resets paging and items for a reload. read and write persist only the three lists,
 * each under its own key. equals compares only type, genre and category, so two listings with
 * different filters still compare equal.
 */
package ru.valvonex.models.content;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class MoreInfo extends BaseValue implements CustomSerializable {
    private static final String CONTENT_INFOS_1 = "items";
    private static final String CONTENT_INFOS_2 = "items_two";
    private static final String CONTENT_INFOS_3 = "items_three";
    /**
     * -1 marks that no page has been requested or loaded yet.
     */
    private static final int DEFAULT_PAGE = -1;
    public static final int TYPE_RATING = 2;
    public static final int TYPE_BOXOFFICE = 3;

    @Value
    public int type;
    @Value
    public int category;
    @Value
    public int genre;

    /**
     * The paging fields are volatile, so a write on one thread is visible to readers on other
     * threads without locking.
     */
    @Value
    public volatile boolean isLoading = false;
    @Value
    public volatile boolean canLoadingElse = true;
    @Value
    public volatile int loadingPage = DEFAULT_PAGE;
    @Value
    public volatile int lastLoadedPage = DEFAULT_PAGE;

    public List<ShortContentInfo> contentInfos1 = new ArrayList<ShortContentInfo>();
    public List<ShortContentInfo> contentInfos2 = new ArrayList<ShortContentInfo>();
    public List<ShortContentInfo> contentInfos3 = new ArrayList<ShortContentInfo>();

    @Value
    public int startYear = 0;
    @Value
    public int endYear = 0;
    @Value
    public int awardIdFirst = 0;
    @Value
    public int awardIdSecond = 0;
    @Value
    public int countryId = 0;

    public MoreInfo() {
    }

    public MoreInfo(int type, int category, int genre) {
        this.type = type;
        this.category = category;
        this.genre = genre;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MoreInfo) {
            MoreInfo moreInfo = (MoreInfo) o;
            return type == moreInfo.type
                && genre == moreInfo.genre
                && category == moreInfo.category;
        }
        return false;
    }

    @Override
    public void read(SerializableReader in) {
        // Each stored array must be present; wrapping it in a modifiable list keeps later clear
        // and add calls working.
        final ShortContentInfo[] items1 = in.readObjectArray(CONTENT_INFOS_1, ShortContentInfo.class);
        Assert.assertNotNull(items1);
        contentInfos1 = ArrayUtils.asModifiableList(items1);

        final ShortContentInfo[] items2 = in.readObjectArray(CONTENT_INFOS_2, ShortContentInfo.class);
        Assert.assertNotNull(items2);
        contentInfos2 = ArrayUtils.asModifiableList(items2);

        final ShortContentInfo[] items3 = in.readObjectArray(CONTENT_INFOS_3, ShortContentInfo.class);
        Assert.assertNotNull(items3);
        contentInfos3 = ArrayUtils.asModifiableList(items3);
    }

    @Override
    public void write(SerializableWriter out) {
        // An exactly sized target array lets toArray fill it rather than allocate another.
        out.writeObjectArray(CONTENT_INFOS_1, contentInfos1.toArray(new ShortContentInfo[contentInfos1.size()]));
        out.writeObjectArray(CONTENT_INFOS_2, contentInfos2.toArray(new ShortContentInfo[contentInfos2.size()]));
        out.writeObjectArray(CONTENT_INFOS_3, contentInfos3.toArray(new ShortContentInfo[contentInfos3.size()]));
    }

    public boolean isEmpty() {
        return (contentInfos1.isEmpty() && contentInfos2.isEmpty() && contentInfos3.isEmpty());
    }

    /**
     * Returns the size of the shortest list; for example, sizes 20, 18 and 25 give 18.
     */
    public int getMinItemsCount() {
        return Math.min(Math.min(contentInfos1.size(), contentInfos2.size()), contentInfos3.size());
    }

    /**
     * Only the first genre is taken; with a null or empty genres array, the current genre is kept.
     */
    public void setCatalogInfo(CatalogInfo catalogInfo) {
        startYear = catalogInfo.startYear;
        endYear = catalogInfo.endYear;
        countryId = catalogInfo.countryId;
        category = catalogInfo.category;
        if (catalogInfo.genres != null && catalogInfo.genres.length > 0) {
            genre = catalogInfo.genres[0];
        }
    }

    /**
     * Leaves isLoading and the filter fields unchanged.
     */
    public void clear() {
        canLoadingElse = true;
        loadingPage = DEFAULT_PAGE;
        lastLoadedPage = DEFAULT_PAGE;
        contentInfos1.clear();
        contentInfos2.clear();
        contentInfos3.clear();
    }

    public static int getPageSize() {
        return 20;
    }
}
