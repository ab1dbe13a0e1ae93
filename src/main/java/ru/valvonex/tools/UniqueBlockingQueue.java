/*
 * Keeps a FIFO queue in which each element appears at most once. A doubly linked node list holds
 * the order, and a HashMap from element to node detects duplicates and finds nodes to remove.
 * Every operation on the list or map takes the one ReentrantLock. take and the timed poll wait on
 * a condition that add signals. Adding an element that is already present keeps its place. There
 * is no capacity bound, so the blocking and timed offer variants never wait. A lone element is
 * held only in mFirstNode; mLastNode is set from the second element on.
 */
package ru.valvonex.tools;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Очередь с уникальными элементами
 */
@SuppressWarnings("NullableProblems")
public class UniqueBlockingQueue<T> implements BlockingQueue<T>
{
    /**
     * Head of the list; with one element it is the only node reference, and it never equals
     * mLastNode.
     */
    private Node<T> mFirstNode;
    private Node<T> mLastNode;
    private final ReentrantLock mLock = new ReentrantLock();
    private final Condition mNonEmptyCondition = mLock.newCondition();
    /**
     * Uniqueness follows the equals and hashCode of T. The map's size is the queue size.
     */
    private final Map<T, Node<T>> mElementsMap = new HashMap<>();

    @Override
    public boolean add(T object)
    {
        mLock.lock();
        try
        {
            // A duplicate keeps its original position; only the node's stored reference is
            // replaced.
            Node<T> node = mElementsMap.get(object);
            if (node == null)
            {
                node = new Node<>(object);

                // Empty queue sets only the head, a second element becomes the tail, later ones
                // are appended after the tail.
                if (mFirstNode == null)
                {
                    mFirstNode = node;
                }
                else if (mLastNode == null)
                {
                    mLastNode = node;
                    mFirstNode.Next = mLastNode;
                    mLastNode.Prev = mFirstNode;
                }
                else
                {
                    mLastNode.Next = node;
                    node.Prev = mLastNode;
                    mLastNode = node;
                }

                mElementsMap.put(object, node);
                // Signalled only for genuinely new elements; each woken waiter rechecks emptiness
                // under the lock.
                mNonEmptyCondition.signalAll();
            }
            else
            {
                node.Obj = object;
            }
        }
        finally
        {
            mLock.unlock();
        }
        // Always true, including for a duplicate.
        return true;
    }

    /**
     * Отсоединяет узел от списка и восстанавливает связи соседних узлов
     *
     * @param node узел, который надо удалить
     * @return был ли передан узел
     */
    private boolean unlink(Node<T> node)
    {
        boolean unlinked = false;

        if (node != null)
        {
            unlinked = true;

            Node<T> prev = node.Prev;
            Node<T> next = node.Next;
            node.Prev = null;
            node.Next = null;

            if (prev != null)
            {
                prev.Next = next;
            }
            if (next != null)
            {
                next.Prev = prev;
            }

            // Head or tail moves to the neighbour when the removed node was one of them.
            if (node == mFirstNode)
            {
                mFirstNode = next;
            }
            else if (node == mLastNode)
            {
                mLastNode = prev;
            }

            // Restores the lone-element rule: if head and tail now coincide the tail is cleared,
            // and both null means empty.
            if (mFirstNode == mLastNode)
            {
                mLastNode = null;
                if (mFirstNode != null)
                {
                    mFirstNode.Next = null;
                }
            }
        }
        return unlinked;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection)
    {
        // Locks once per element, so other threads may interleave; equal elements in the
        // collection collapse to one entry.
        for (T object : collection)
        {
            add(object);
        }

        return true;
    }

    @Override
    public void clear()
    {
        mLock.lock();
        try
        {
            // Waiters are not signalled, since nothing was added.
            mElementsMap.clear();
            mFirstNode = null;
            mLastNode = null;
        }
        finally
        {
            mLock.unlock();
        }
    }

    @Override
    public boolean offer(@NonNull T object)
    {
        return add(object);
    }

    @Override
    public T remove()
    {
        // Returns null on an empty queue rather than throwing; poll shares this.
        T returner = null;
        mLock.lock();

        try
        {
            if (mFirstNode != null)
            {
                returner = mFirstNode.Obj;
                mElementsMap.remove(returner);

                // If the next node is the tail, or both are null, the tail becomes the lone head
                // and the tail field is cleared. Example: with A,B, removing A leaves B as head
                // and no tail.
                Node<T> node = mFirstNode.Next;
                if (node == mLastNode)
                {
                    if (mLastNode != null)
                    {
                        mLastNode.Prev = null;
                    }
                    mFirstNode = mLastNode;
                    mLastNode = null;
                }
                else
                {
                    if (node != null)
                    {
                        node.Prev = null;
                    }
                    mFirstNode = node;
                }
            }
        }
        finally
        {
            mLock.unlock();
        }

        return returner;
    }

    @Override
    public T poll()
    {
        return remove();
    }

    @Override
    public T element()
    {
        mLock.lock();
        // Returns null when empty; peek shares this.
        T object = null;
        try
        {
            if (mFirstNode != null)
            {
                object = mFirstNode.Obj;
            }
        }
        finally
        {
            mLock.unlock();
        }
        return object;
    }

    @Override
    public T peek()
    {
        return element();
    }

    @Override
    public void put(T object) throws InterruptedException
    {
        // Never blocks, because add accepts every element.
        add(object);
    }

    @Override
    public boolean offer(T object, long timeout, @NonNull TimeUnit unit) throws InterruptedException
    {
        return add(object);
    }

    @Override
    public T take() throws InterruptedException
    {
        T object;
        mLock.lock();
        try
        {
            // The lock is reentrant, so isEmpty and remove lock again inside it and nothing can
            // slip in between the check and the removal; await releases the lock while waiting.
            while (isEmpty())
            {
                mNonEmptyCondition.await();
            }
            object = remove();
        }
        finally
        {
            mLock.unlock();
        }
        return object;
    }

    @Override
    public T poll(long timeout, @NonNull TimeUnit unit) throws InterruptedException
    {
        T object;
        mLock.lock();
        try
        {
            // awaitNanos returns the time left, so a wakeup that finds the queue empty waits only
            // for the remainder; a zero or negative timeout skips waiting.
            long nanos = unit.toNanos(timeout);
            while (isEmpty())
            {
                if (nanos <= 0)
                {
                    break;
                }
                nanos = mNonEmptyCondition.awaitNanos(nanos);
            }
            // при пустой очереди по истечении времени вернёт null
            object = remove();
        }
        finally
        {
            mLock.unlock();
        }
        return object;
    }

    @Override
    public int remainingCapacity()
    {
        return Integer.MAX_VALUE;
    }

    @SuppressWarnings({"SuspiciousMethodCalls", "unchecked"})
    @Override
    public boolean remove(Object o)
    {
        boolean res = false;
        mLock.lock();
        try
        {
            // Map removal yields the node or null, and unlink reports whether a node was given, so
            // the result says whether the element was present.
            res = unlink(mElementsMap.remove(o));
        }
        finally
        {
            mLock.unlock();
        }
        return res;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection)
    {
        boolean res = false;
        for (Object object : collection)
        {
            // True if at least one element was removed; each removal locks separately.
            res |= remove(object);
        }
        return res;
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size()
    {
        mLock.lock();
        try
        {
            // Map entries and list nodes correspond one to one.
            return mElementsMap.size();
        }
        finally
        {
            mLock.unlock();
        }
    }

    @NonNull
    @Override
    public Object[] toArray()
    {
        mLock.lock();
        try
        {
            // Order comes from the HashMap key set, not queue order.
            return mElementsMap.keySet().toArray();
        }
        finally
        {
            mLock.unlock();
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T1> T1[] toArray(T1[] array)
    {
        mLock.lock();
        try
        {
            //noinspection SuspiciousToArrayCall
            return mElementsMap.keySet().toArray(array);
        }
        finally
        {
            mLock.unlock();
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public boolean contains(Object o)
    {
        mLock.lock();
        try
        {
            return mElementsMap.containsKey(o);
        }
        finally
        {
            mLock.unlock();
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection)
    {
        // Stops at the first missing element; an empty collection gives true.
        boolean res = true;
        mLock.lock();
        try
        {
            for (Object object : collection)
            {
                if (!mElementsMap.containsKey(object))
                {
                    res = false;
                    break;
                }
            }
        }
        finally
        {
            mLock.unlock();
        }
        return res;
    }

    @Override
    public boolean isEmpty()
    {
        boolean res = true;
        mLock.lock();
        try
        {
            res = mFirstNode == null;
        }
        finally
        {
            mLock.unlock();
        }
        return res;
    }

    @NonNull
    @Override
    public Iterator<T> iterator()
    {
        // The start node is read under the lock; next and remove then lock per call.
        Iterator<T> result = null;
        mLock.lock();
        try
        {
            result = new Iterator<T>()
            {
                private Node<T> mCurrentNode = mFirstNode;
                private T mObj = null;

                @Override
                public boolean hasNext()
                {
                    return mCurrentNode != null;
                }

                @Override
                public T next()
                {
                    T res = null;
                    mLock.lock();
                    try
                    {
                        // Past the end this returns null rather than throwing; the returned
                        // element is kept in mObj for remove.
                        res = mCurrentNode == null
                                ? null
                                : mCurrentNode.Obj;
                        mObj = res;
                        mCurrentNode = mCurrentNode == null
                                ? null
                                : mCurrentNode.Next;
                    }
                    finally
                    {
                        mLock.unlock();
                    }
                    return res;
                }

                @Override
                public void remove()
                {
                    mLock.lock();
                    try
                    {
                        // remove finds the node through the map by the last returned element, so
                        // the iterator needs no node reference of its own.
                        final Node<T> node = mElementsMap.remove(mObj);
                        unlink(node);
                    }
                    finally
                    {
                        mLock.unlock();
                    }
                }
            };
        }
        finally
        {
            mLock.unlock();
        }
        return result;
    }

    @Override
    public int drainTo(@NonNull Collection<? super T> collection)
    {
        // No limit moves every element.
        return drainTo(collection, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(@NonNull Collection<? super T> collection, int maxElements)
    {
        mLock.lock();
        try
        {
            // Number to move: the full size, or maxElements when smaller.
            int result = mElementsMap.size();
            if (result > maxElements)
            {
                result = maxElements;

                // Partial drain: moves the first maxElements in queue order, then the next node
                // becomes head, clearing the tail if it is the lone remainder. Example: A..E with
                // max 2 moves A,B and leaves C as head.
                Node<T> node = mFirstNode;
                for (int i = 0; i < result; ++i)
                {
                    collection.add(node.Obj);
                    mElementsMap.remove(node.Obj);
                    node = node.Next;
                }

                mFirstNode = node;
                mFirstNode.Prev = null;
                if (mFirstNode == mLastNode)
                {
                    mLastNode = null;
                }
            }
            else
            {
                // Full drain: copies every node in order and empties both structures; waiters are
                // not signalled.
                Node<T> node = mFirstNode;
                while (node != null)
                {
                    collection.add(node.Obj);
                    node = node.Next;
                }

                mFirstNode = null;
                mLastNode = null;
                mElementsMap.clear();
            }

            return result;
        }
        finally
        {
            mLock.unlock();
        }
    }

    private static class Node<T>
    {
        /**
         * Replaced by add when an equal element arrives.
         */
        public T Obj;
        public Node<T> Prev;
        public Node<T> Next;

        public Node(T object)
        {
            Obj = object;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Node && Obj != null && Obj.equals(o);
        }
    }
}
