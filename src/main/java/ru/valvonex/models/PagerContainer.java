/*
 * Holds one paged list of short content entries together with the state used while pages load:
 * whether a load is running, whether more pages may follow, and which page is loading or was last
 * loaded, plus year range and genre filters. The entry list is guarded by synchronizing on the
 * list itself, and every method touching it takes that lock; the paging fields are volatile and
 * are set without it. read replaces the list from the serialized "items" array, and write stores a
 * snapshot of it under the same key.
 */
package ru.valvonex.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class PagerContainer extends BaseValue implements CustomSerializable {

    /**
     * Key shared by read and write, so the serialized array round-trips under one name.
     */
    private static final String CONTENT_INFOS = "items";

    @Value
    public volatile int id;
    @Value
    public volatile boolean isLoading = false;
    @Value
    public volatile boolean canLoadingElse = true;
    @Value
    public volatile int loadingPage = -1;
    @Value
    public volatile int lastLoadedPage = -1;

    @Value
    public int yearFrom = 0;
    @Value
    public int yearTo = 0;
    @Value
    public int genreId = 0;


    /**
     * Entries in display order; every access synchronizes on this list, so it is also the lock
     * object.
     */
    private final List<ShortContentInfo> mContentInfos = new ArrayList<>();

    @Override
    public void read(SerializableReader in) {
        final ShortContentInfo[] newContentInfos = in.readObjectArray(CONTENT_INFOS, ShortContentInfo.class);
        Assert.assertNotNull(newContentInfos);
        synchronized (mContentInfos) {
            // Clearing and refilling under one lock keeps other accessors from observing the empty
            // intermediate list.
            mContentInfos.clear();
            Collections.addAll(mContentInfos, newContentInfos);
        }
    }

    @Override
    public void write(SerializableWriter out) {
        // The array is a snapshot taken under the list lock, so edits made while serializing do
        // not change what is written.
        out.writeObjectArray(CONTENT_INFOS, getContentInfosAsArray());
    }

    /**
     * Page size is a constant shared by all instances, not a per-container setting.
     */
    public static int getPageSize() {
        return 20;
    }

    /**
     * Appends without looking for an equal entry, unlike the positional and varargs variants.
     */
    public void addContentInfo(ShortContentInfo contentInfo) {
        synchronized (mContentInfos) {
            mContentInfos.add(contentInfo);
        }
    }

    /**
     * Moves an equal entry to the position instead of duplicating it; removal happens first and
     * shifts later indices. Example: [A, B, C] with position 2 and A gives [B, C, A]. The position
     * is checked against the size after removal, so a larger value makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void addContentInfo(int position, ShortContentInfo contentInfo) {
        synchronized (mContentInfos) {
            int inCollectionInd = mContentInfos.indexOf(contentInfo);
            if (inCollectionInd != -1) {
                mContentInfos.remove(inCollectionInd);
            }
            mContentInfos.add(position, contentInfo);
        }
    }

    /**
     * Appends the whole collection with no duplicate check.
     */
    public void addContentInfos(Collection<ShortContentInfo> infos) {
        synchronized (mContentInfos) {
            mContentInfos.addAll(infos);
        }
    }

    /**
     * Each entry is upserted: an equal entry already present is replaced where it stands,
     * otherwise the entry is appended. Repeats inside infos collapse the same way, because each
     * lookup sees the entries added before it.
     */
    public void addContentInfos(ShortContentInfo... infos) {
        synchronized (mContentInfos) {
            for (ShortContentInfo contentInfo : infos) {
                int inCollectionInd = mContentInfos.indexOf(contentInfo);
                if (inCollectionInd == -1) {
                    mContentInfos.add(contentInfo);
                } else {
                    mContentInfos.set(inCollectionInd, contentInfo);
                }
            }
        }
    }

    /**
     * Membership is decided by equals through indexOf.
     */
    public boolean hasContentInfo(ShortContentInfo contentInfo) {
        synchronized (mContentInfos) {
            return (mContentInfos.indexOf(contentInfo) != -1);
        }
    }

    public boolean hasContentInfos() {
        synchronized (mContentInfos) {
            return !mContentInfos.isEmpty();
        }
    }

    public ShortContentInfo[] getContentInfosAsArray() {
        synchronized (mContentInfos) {
            return ArrayUtils.toArray(mContentInfos, ShortContentInfo.class);
        }
    }

    /**
     * Matches on the id field rather than equals and removes only the first entry with that id;
     * returns false when none matches.
     */
    public boolean removeContentInfo(ShortContentInfo contentInfo) {
        synchronized (mContentInfos) {
            int index = -1;
            for (int i = 0; i < mContentInfos.size(); i++) {
                ShortContentInfo contentInfoInContainer = mContentInfos.get(i);
                if (contentInfoInContainer.id == contentInfo.id) {
                    index = i;
                    break;
                }
            }
            boolean removed = false;
            if (index >= 0) {
                mContentInfos.remove(index);
                removed = true;
            }
            return removed;
        }
    }

    /**
     * Removes every entry equal to any element of infos; true only if the list changed.
     */
    public boolean removeContentInfos(Collection<ShortContentInfo> infos) {
        synchronized (mContentInfos) {
            return mContentInfos.removeAll(infos);
        }
    }

    public int getItemsCount() {
        synchronized (mContentInfos) {
            return mContentInfos.size();
        }
    }

    /**
     * Negative or too-large positions yield null instead of throwing.
     */
    public ShortContentInfo getItemAtPosition(final int position) {
        synchronized (mContentInfos) {
            ShortContentInfo contentInfo = null;
            if ((position >= 0) && (position < mContentInfos.size())) {
                contentInfo = mContentInfos.get(position);
            }
            return contentInfo;
        }
    }

    /**
     * Linear scan returning the first entry with the id, or null.
     */
    public ShortContentInfo getItemByContentId(final int contentId) {
        synchronized (mContentInfos) {
            for (ShortContentInfo contentInfo : mContentInfos) {
                if (contentInfo.id == contentId) {
                    return contentInfo;
                }
            }

            return null;
        }
    }

    /**
     * Both id and season must match, so entries that share an id but differ in season are told
     * apart; -1 when absent.
     */
    public int getItemPosition(final int id, final int seasonNumber) {
        synchronized (mContentInfos) {
            for (int i = 0; i < mContentInfos.size(); i++) {
                ShortContentInfo contentInfo = mContentInfos.get(i);
                if (contentInfo.id == id && contentInfo.season == seasonNumber) {
                    return i;
                }
            }

            return -1;
        }
    }
}
