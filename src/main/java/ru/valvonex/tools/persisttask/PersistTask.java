package ru.valvonex.tools.persisttask;

/**
 * A task that PersistTasksManager keeps in storage until it succeeds.
 */
public interface PersistTask {

    /**
     * @return true when the task is done and need not be kept.
     */
    boolean execute();

    /**
     * Key of the task in storage.
     */
    String getKey();

    /**
     * Called on the storage thread after the task was saved.
     */
    void onAddedToDatabase();
}
