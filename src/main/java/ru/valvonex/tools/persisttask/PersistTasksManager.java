/*
 * Runs persist tasks on a cached thread pool and keeps failed ones in a storage so they can be
 * retried later. setStorage must be called before storage is used: it starts a background thread
 * whose handler does every delete, save and load in arrival order. Without it, execute still runs
 * tasks but stores nothing. loadStoredTasks reads stored tasks on that thread, lets the filter act
 * on them, marks their keys and passes each to execute.
 */
package ru.valvonex.tools.persisttask;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PersistTasksManager {
    private PersistTaskStorage mStorage;
    /**
     * Keys of tasks loaded from storage whose run has not finished; synchronized because the
     * storage thread adds and pool threads remove.
     */
    private final Collection<String> mTasksFromStorage = Collections.synchronizedSet(new HashSet<>());
    private Handler mStorageHandler;

    private static final int MSG_DELETE_TASK = 0x01;
    private static final int MSG_SAVE_TASK = 0x02;
    private static final int MSG_LOAD_ALL_TASKS = 0x03;

    private final Executor mExecutor;

    private PersistTasksManager() {
        mExecutor = Executors.newCachedThreadPool();
    }

    public static PersistTasksManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setStorage(final PersistTaskStorage storage) {
        mStorage = storage;

        final HandlerThread handlerThread = new HandlerThread(PersistTasksManager.class.getName() + "_storage");
        handlerThread.start();

        mStorageHandler = new Handler(handlerThread.getLooper(), msg -> {
            switch (msg.what) {
                case MSG_DELETE_TASK:
                    mStorage.deletePersistTask((PersistTask) msg.obj);
                    break;
                case MSG_SAVE_TASK: {
                    final PersistTask task = (PersistTask) msg.obj;
                    mStorage.savePersistTask(task);
                    // Called only after the save returns, on the storage thread.
                    task.onAddedToDatabase();
                    break;
                }
                case MSG_LOAD_ALL_TASKS: {
                    final Collection<PersistTask> tasks = mStorage.loadPersistTasks();
                    if (tasks != null && msg.obj != null) {
                        final ITaskFilter taskFilter = (ITaskFilter) msg.obj;
                        taskFilter.filter(tasks);
                    }
                    if (tasks != null && !tasks.isEmpty()) {
                        // The key is marked before execute so the finishing run can tell this task
                        // came from storage.
                        for (PersistTask task : tasks) {
                            mTasksFromStorage.add(task.getKey());
                            execute(task);
                        }
                    }
                    break;
                }
            }
            return false;
        });
    }

    public void loadStoredTasks(ITaskFilter taskFilter) {
        if (mStorageHandler != null) {
            mStorageHandler.sendMessage(mStorageHandler.obtainMessage(MSG_LOAD_ALL_TASKS, taskFilter));
        }
    }

    public void execute(final PersistTask persistTask) {
        mExecutor.execute(() -> {
            boolean isTaskExecuted = false;
            try {
                // A thrown Throwable counts as a failure, since isTaskExecuted stays false.
                isTaskExecuted = persistTask.execute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (mStorage != null && mStorageHandler != null) {
                    // remove both checks and clears the mark. Example: a stored task that fails
                    // finds its key, sends no message and stays stored for the next load; a new
                    // task that fails finds nothing and is saved.
                    final boolean isTaskFromStorage = mTasksFromStorage.remove(persistTask.getKey());

                    // успешная задача из хранилища удаляется, неуспешная новая - сохраняется
                    if (isTaskExecuted) {
                        if (isTaskFromStorage) {
                            mStorageHandler.sendMessage(mStorageHandler.obtainMessage(MSG_DELETE_TASK, persistTask));
                        }
                    } else {
                        if (!isTaskFromStorage) {
                            mStorageHandler.sendMessage(mStorageHandler.obtainMessage(MSG_SAVE_TASK, persistTask));
                        }
                    }
                }
            }
        });
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call; class initialization makes the one-time
         * construction thread-safe.
         */
        public static final PersistTasksManager INSTANCE = new PersistTasksManager();
    }
}
