/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.util.PriorityTaskManager): keeps the priorities of the running tasks. */
package com.google.android.exoplayer2.util;

import java.util.ArrayList;
import java.util.List;

public final class PriorityTaskManager {
    private final List<Integer> priorities = new ArrayList<>();

    public synchronized void add(int priority) {
        priorities.add(priority);
    }

    public synchronized void remove(int priority) {
        priorities.remove(Integer.valueOf(priority));
    }
}
