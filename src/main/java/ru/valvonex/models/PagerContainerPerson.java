/*
 * Keeps paging state and filters for person listings, with actors and directors held as arrays
 * that grow as pages arrive. addActors and addDirectors merge each new page into the stored array
 * through add, which drops repeats while keeping first-seen order.
 */
package ru.valvonex.models;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.valvonex.models.content.Person;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class PagerContainerPerson extends BaseValue {

    /**
     * Person pages hold ten entries, half the size used by the other pagers.
     */
    public final static int PAGE_SIZE = 10;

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

    @Value
    public Person[] actors = null;

    @Value
    public Person[] directors = null;

    public void addActors(final Person[] actors) {
        this.actors = add(this.actors, actors);
    }

    public void addDirectors(final Person[] directors) {
        this.directors = add(this.directors, directors);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] add(final T[] array, final T[] itemsToAdd) {
        if (ArrayUtils.isEmpty(itemsToAdd)) {
            return array;
        }
        if (ArrayUtils.isEmpty(array)) {
            return itemsToAdd;
        }
        /**
         * We should capture preserved order of items.
         * From actors / directors view point.
         */
        final Set<T> items = new LinkedHashSet<T>(array.length + itemsToAdd.length);
        Collections.addAll(items, array);
        Collections.addAll(items, itemsToAdd);
        return items.toArray((T[]) Array.newInstance(array.getClass().getComponentType(), items.size()));
    }
}
