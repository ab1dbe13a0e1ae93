/*
 * Holds a paged list of collection entries with the same loading-state fields as the content
 * pager, plus genre and category filters. read replaces the list with a modifiable list built from
 * the serialized "items" array, and write turns the current list back into an array under that
 * key. Unlike the content pager, the list is a public field used without any locking.
 */
package ru.valvonex.models;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class PagerContainerCollection extends BaseValue implements CustomSerializable {

    private final static String COLLECTIONS = "items";

    @Value
    public volatile boolean isLoading = false;
    @Value
    public volatile boolean canLoadingElse = true;
    @Value
    public volatile int loadingPage = -1;
    @Value
    public volatile int lastLoadedPage = -1;

    @Value
    public int genreId;
    @Value
    public int categoryId;

    public List<CollectionInfo> collections = new ArrayList<>();

    @Override
    public void read(SerializableReader in) {
        final CollectionInfo[] newCollections = in.readObjectArray(COLLECTIONS, CollectionInfo.class);
        Assert.assertNotNull(newCollections);
        // Replacing the reference rather than clearing means a list a caller already holds is left
        // untouched.
        collections = ArrayUtils.asModifiableList(newCollections);
    }

    @Override
    public void write(SerializableWriter out) {
        out.writeObjectArray(COLLECTIONS, collections.toArray(new CollectionInfo[collections.size()]));
    }

    public static int getPageSize() {
        return 20;
    }
}
