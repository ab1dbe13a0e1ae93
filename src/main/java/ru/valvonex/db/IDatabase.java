package ru.valvonex.db;

import ru.valvonex.models.WatchHistory;

/**
 * Session data and the local watch history.
 */
public interface IDatabase {

    void clearSessionData();

    WatchHistory[] getWatchHistories();

    void addWatchHistories(WatchHistory[] watchHistories);

    /**
     * Returns the number of rows updated.
     */
    int updateWatchHistory(WatchHistory watchHistory);
}
