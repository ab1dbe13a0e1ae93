package ru.valvonex.tools.persisttask;

import java.util.Collection;

/**
 * Gets the stored tasks before they run and may remove some of them.
 */
public interface ITaskFilter {

    void filter(Collection<PersistTask> tasks);
}
