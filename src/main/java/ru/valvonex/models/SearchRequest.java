/*
 * Holds a search query with its paging and range values, plus a merged result list of people and
 * content items. equalsQuery compares queries while treating null and empty as the same. addResult
 * appends incoming items but skips any whose id already appears among existing results of the same
 * type.
 */
package ru.valvonex.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.processor.Value;

public final class SearchRequest extends BaseValue {
    @Value
    public String query;
    @Value
    public String age;
    @Value
    public int page = -1;
    @Value
    public ShortContentInfo[] videos;
    @Value
    public Person[] persons;
    @Value
    public int contentFrom;
    @Value
    public int contentTo;
    @Value
    public int personFrom;
    @Value
    public int personTo;

    public List<Object> result;

    /**
     * Empty or null on both sides counts as equal, while one empty and one non-empty query are
     * unequal; request itself must not be null.
     */
    public boolean equalsQuery(SearchRequest request) {
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(request.query)) {
            return true;
        }
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(request.query)) {
            return query.equals(request.query);
        }
        return false;
    }

    /**
     * Only Person and ShortContentInfo items are kept. Duplicates are checked against result as it
     * stood before the call, since additions happen after the loop, so two items with the same id
     * in one batch are both added.
     */
    public void addResult(Iterable<Object> items) {
        final Collection<Object> newItems = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Person) {
                Person person = (Person) item;
                if (!hasPerson(person)) {
                    newItems.add(person);
                }
            } else if (item instanceof ShortContentInfo) {
                final ShortContentInfo shortContentInfo = (ShortContentInfo) item;
                if (!hasContentInfo(shortContentInfo)) {
                    newItems.add(shortContentInfo);
                }
            }
        }
        result.addAll(newItems);
    }

    private boolean hasContentInfo(ShortContentInfo shortContentInfo) {
        if (shortContentInfo != null) {
            for (Object item : result) {
                // Matches by id within the same type only, so a Person and a ShortContentInfo with
                // equal ids do not count as duplicates.
                if (item instanceof ShortContentInfo && ((ShortContentInfo) item).id == shortContentInfo.id) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasPerson(Person person) {
        if (person != null) {
            for (Object item : result) {
                if (item instanceof Person && (((Person) item).id == person.id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
