/*
 * Base for Runnables ordered by creation time, newest first, so a priority queue of them yields
 * the most recently created task first; tasks created in the same millisecond compare as equal.
 */
package ru.valvonex.tools;

import android.support.annotation.NonNull;

public abstract class ComparableRunnable<T extends ComparableRunnable<T>> implements Runnable, Comparable<T> {

    private final long mCreateTime;

    public ComparableRunnable() {
        this.mCreateTime = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(@NonNull ComparableRunnable another) {
        //Работаем так, чтобы более поздние задачи запускались ранее более ранних
        return mCreateTime > another.mCreateTime ? -1 : (mCreateTime == another.mCreateTime ? 0 : 1);
    }
}
