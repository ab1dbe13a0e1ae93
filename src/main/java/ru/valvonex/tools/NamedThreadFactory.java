/*
 * Creates threads through Executors.defaultThreadFactory and prefixes each name with the given
 * text and a space, so prefix io turns pool-1-thread-2 into io pool-1-thread-2.
 */
package ru.valvonex.tools;

import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String mNamePrefix;
    private final ThreadFactory mThreadFactory;

    public NamedThreadFactory(String namePrefix) {
        this.mNamePrefix = namePrefix;
        mThreadFactory = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Thread thread = mThreadFactory.newThread(runnable);
        thread.setName(mNamePrefix + " " + thread.getName());
        return thread;

    }
}
