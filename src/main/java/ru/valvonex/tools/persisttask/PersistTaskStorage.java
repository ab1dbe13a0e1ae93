/*
 * Loads all stored PersistTasks, and saves or deletes one at a time.
 */
package ru.valvonex.tools.persisttask;

import java.util.Collection;

public interface PersistTaskStorage {

    Collection<PersistTask> loadPersistTasks();

    void savePersistTask(PersistTask task);

    void deletePersistTask(PersistTask task);
}
