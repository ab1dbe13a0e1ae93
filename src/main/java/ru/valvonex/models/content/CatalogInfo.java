/*
 * Describes one catalog query together with its paging progress and the items loaded so far.
 * Filter fields such as sort, years, country, genres, category and paidTypes come from a copy of
 * another CatalogInfo, from promo filters, or from the download-search factory. The loading flags
 * and page counters are volatile, so a write on one thread is visible to reads on another. The
 * custom read and write handle only contentInfos, under a key derived from the class name, and
 * read rebuilds a modifiable list from it.
 */
package ru.valvonex.models.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Модель информации для работы с каталогом.
 *
 */
@SuppressWarnings("unused")
public final class CatalogInfo extends BaseValue implements CustomSerializable {

    /**
     * The key is the simple class name plus ".items", giving "CatalogInfo.items", and both read
     * and write use this constant, so renaming the class changes the key.
     */
    private static final String CONTENT_INFOS = CatalogInfo.class.getSimpleName() + ".items";

    @Value(fieldIsEnum = true)
    public CatalogType catalogType = CatalogType.MAIN;
    @Value
    public boolean showSort = true;

    @Value
    public int metaGenre = 0;
    @Value
    public int gender = 0;
    @Value
    public int hdAvailable = 1;
    @Value
    public int age = 0;
    @Value
    public volatile boolean isLoading = false;
    @Value
    public volatile boolean canLoadingElse = true;
    /**
     * Both page counters start at -1.
     */
    @Value
    public volatile int loadingPage = -1;
    @Value
    public volatile int lastLoadedPage = -1;
    @Value
    public boolean isOpenFromUrlScheme = false;
    @Value(fieldIsEnum = true)
    public ContentPaidType[] paidTypes = new ContentPaidType[]{};
    @Value
    public boolean allowDownload = false;

    @Value
    public boolean extendLocalization = false;

    @Value
    public boolean allowSubtitles = false;

    @Value
    public int pageSize = 20;

    public List<ShortContentInfo> contentInfos = new ArrayList<>();

    /**
     * Сортировка данных в каталоге (например, по популярности "pop").
     */
    @Value
    public String sort;
    /**
     * Начальная дата (год выпуска).
     */
    @Value
    public int startYear;
    /**
     * Конечная дата (год выпуска).
     */
    @Value
    public int endYear;
    /**
     * Идентификатор страны.
     */
    @Value
    public int countryId;

    /**
     * Массив идентификаторов жанров.
     */
    @Value
    public int[] genres;
    /**
     * Идентификатор категории.
     */
    @Value
    public int category;

    /**
     * Признак того что содержит показы рекомендательной механики.
     */
    @Value
    public boolean isRecommendation;

    /**
     * Заголовок подборки.
     */
    @Value
    public String title;

    @Value
    public String fullTitle;

    public CatalogInfo() {
    }

    /**
     * Copies the filter settings only, so paging state, contentInfos, pageSize, title and
     * fullTitle keep this instance's defaults. The genres and paidTypes arrays are shared with the
     * source rather than copied, so changing an element in one is seen in the other.
     */
    public CatalogInfo(CatalogInfo catalogInfo) {
        sort = catalogInfo.sort;
        startYear = catalogInfo.startYear;
        endYear = catalogInfo.endYear;
        countryId = catalogInfo.countryId;
        genres = catalogInfo.genres;
        category = catalogInfo.category;
        this.catalogType = catalogInfo.catalogType;
        this.showSort = catalogInfo.showSort;
        this.metaGenre = catalogInfo.metaGenre;
        this.gender = catalogInfo.gender;
        this.hdAvailable = catalogInfo.hdAvailable;
        this.age = catalogInfo.age;
        this.paidTypes = catalogInfo.paidTypes;
        this.allowDownload = catalogInfo.allowDownload;
        this.extendLocalization = catalogInfo.extendLocalization;
        this.allowSubtitles = catalogInfo.allowSubtitles;
        isRecommendation = catalogInfo.isRecommendation;
        isOpenFromUrlScheme = catalogInfo.isOpenFromUrlScheme;
    }

    public CatalogInfo(PromoCatalogFilters catalogFilters) {
        countryId = catalogFilters.country;
        startYear = catalogFilters.year_from;
        endYear = catalogFilters.year_to;
        category = catalogFilters.category;
        // The promo filter carries a single genre, which is wrapped here into a one-element array,
        // while paidTypes is taken by reference.
        genres = new int[] { catalogFilters.genre };
        metaGenre = catalogFilters.meta_genre;
        age = catalogFilters.age;
        gender = catalogFilters.gender;
        paidTypes = catalogFilters.paid_types;
        sort = catalogFilters.sort;
        hdAvailable = catalogFilters.hd_available;
        title = catalogFilters.title;
        fullTitle = catalogFilters.full_title;
    }

    /**
     * Builds a download search with sort "pop", category -1, only the default genre, the DOWNLOADS
     * type and allowDownload set. Every other field keeps its constructor default.
     */
    public static CatalogInfo createCatalogForDownloadSearch() {
        final CatalogInfo catalogInfo = new CatalogInfo();
        catalogInfo.allowDownload = true;
        catalogInfo.sort = "pop";
        catalogInfo.category = -1;
        catalogInfo.catalogType = CatalogType.DOWNLOADS;
        catalogInfo.genres = new int[] { Genre.getDefaultGenre().id };
        return catalogInfo;
    }

    @Override
    public void read(SerializableReader reader) {

        // Reads the stored items and fails through Assert if none were stored. The array is then
        // wrapped in a modifiable list so callers can add to it or remove from it.
        final ShortContentInfo[] objects = reader.readObjectArray(CONTENT_INFOS, ShortContentInfo.class);
        Assert.assertNotNull(objects);
        contentInfos = ArrayUtils.asModifiableList(objects);
    }

    @Override
    public void write(SerializableWriter writer) {

        // Writes contentInfos as an array under the same key that read uses.
        writer.writeObjectArray(CONTENT_INFOS, contentInfos.toArray(new ShortContentInfo[contentInfos.size()]));
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        // Lists every filter and paging field plus the item count, and the result ends with a
        // trailing separator.
        return "sort:" + sort
                + ", startYear:" + startYear
                + ", endYear:" + endYear
                + ", countryId:" + countryId
                + ", genres:" + Arrays.toString(genres)
                + ", category:" + category
                + ", catalogType:" + catalogType
                + ", showSort:" + showSort
                + ", metaGenre:" + metaGenre
                + ", gender:" + gender
                + ", hdAvailable:" + hdAvailable
                + ", age:" + age
                + ", paidTypes:" + Arrays.toString(paidTypes)
                + ", allowDownload:" + allowDownload
                + ", extendLocalization:" + extendLocalization
                + ", allowSubtitles:" + allowSubtitles
                + ", title:" + title
                + ", fullTitle:" + fullTitle
                + ", isRecommendation:" + isRecommendation
                + ", isLoading:" + isLoading
                + ", canLoadingElse:" + canLoadingElse
                + ", loadingPage:" + loadingPage
                + ", lastLoadedPage:" + lastLoadedPage
                + ", isOpenFromUrlScheme:" + isOpenFromUrlScheme
                + ", contentInfos.size:" + contentInfos.size()
                + ", ";
    }
}
