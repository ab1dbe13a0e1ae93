/*
 * Runs submitted tasks one at a time on a single dedicated thread, in the order the supplied queue
 * hands them out. start must be called once; tasks submitted earlier wait in the queue. stop
 * interrupts the worker and empties the queue.
 */
package ru.valvonex.tools;

import java.util.concurrent.BlockingQueue;

import ru.valvonex.utils.Assert;

public class SingleThreadTaskPool<Task extends Runnable> implements Runnable {

    private final BlockingQueue<Task> mTasks;
    private final Thread mThread;

    public SingleThreadTaskPool(final BlockingQueue<Task> queue) {
        Assert.assertNotNull(queue);

        mTasks = queue;
        mThread = new Thread(this, "single_thread_pool");
    }

    public void start() {
        mThread.start();
    }

    public void stop() {
        mThread.interrupt();
        mTasks.clear();
    }

    public void submit(final Task task) {
        // With a full bounded queue, add throws IllegalStateException instead of blocking.
        mTasks.add(task);
    }

    public void clear() {
        mTasks.clear();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                final Task task = mTasks.take();
                //noinspection OverlyBroadCatchBlock,EmptyCatchBlock
                try {
                    task.run();
                } catch (Exception e) {
                    // Swallow exception
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting in take ends the worker at once; an interrupt during
                // a task ends it at the next loop check.
                return;
            }
        }
    }
}
