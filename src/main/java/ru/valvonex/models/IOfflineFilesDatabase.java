package ru.valvonex.models;

import java.util.List;

/**
 * Store of downloaded content records, keyed by OfflineFile.getKey.
 */
public interface IOfflineFilesDatabase {

    void putOrUpdateOfflineFile(OfflineFile file);

    void removeOfflineFile(String key);

    List<OfflineFile> getAllOfflineFiles();
}
