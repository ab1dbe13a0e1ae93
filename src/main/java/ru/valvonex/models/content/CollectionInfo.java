/*
 * Holds a content collection's identity and paid types from JSON, plus list settings and paging
 * state. It accumulates its items across loaded pages through addContent. PageSize starts at 20
 * and both page counters start at -1.
 */
package ru.valvonex.models.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

/**
 * Модель информации о коллекции.
 *
 */
public final class CollectionInfo extends BaseValue {

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String CONTENT_PAID_TYPES = "content_paid_types";
    private static final String PURCHASABLE = "purchasable";
    private static final String ABSTRACT = "abstract";

    /**
     * PageSize defaults to the fullscreen size, 20.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_PAGE_SIZE_FULLSCREEN = 20;


    @Value(jsonKey = ID)
    public int id = 0;

    @Value(jsonKey = TITLE)
    public String title = null;

    @Value(fieldIsEnum = true, jsonKey = CONTENT_PAID_TYPES)
    public ContentPaidType[] content_paid_types = null;

    @Value
    public ShortContentInfo[] content;

    @Value
    public String Sort;

    @Value
    public int[] Genres;

    @Value
    public int Category;

    @Value
    public int PageSize = DEFAULT_PAGE_SIZE_FULLSCREEN;

    @Value
    public int LastLoadedPage = -1;

    @Value
    public int LoadingPage = -1;

    @Value
    public boolean CanLoadElse = true;

    @Value
    public boolean IsLoading;

    @Value
    public String Scenario;

    @Value(jsonKey = PURCHASABLE)
    public boolean purchasable = false;

    @Value(jsonKey = ABSTRACT)
    public String abstract_field = null;

    @Value(fieldIsEnum = true)
    public ContentPaidType[] PaidTypes;

    /**
     * A null or empty batch is ignored, and when nothing is stored yet the batch array is adopted
     * as it is. Otherwise items are merged by equals: existing order is kept, a matching item is
     * replaced in place, a new one is appended, and null entries in the batch are skipped. For
     * example, content [A, B] and batch [B2, C], with B2 equal to B, give [A, B2, C].
     */
    public void addContent(ShortContentInfo[] collectionContent) {
        if (!ArrayUtils.isEmpty(collectionContent)) {
            if (ArrayUtils.isEmpty(content)) {
                content = collectionContent;
            } else {
                final List<ShortContentInfo> contentInfos = new ArrayList<>();
                Collections.addAll(contentInfos, content);
                for (ShortContentInfo contentInfo : collectionContent) {
                    if (contentInfo != null) {
                        final int oldIndex = contentInfos.indexOf(contentInfo);
                        if (oldIndex == -1) {
                            contentInfos.add(contentInfo);
                        } else {
                            contentInfos.set(oldIndex, contentInfo);
                        }
                    }
                }
                content = contentInfos.toArray(new ShortContentInfo[contentInfos.size()]);
            }
        }
    }
}
