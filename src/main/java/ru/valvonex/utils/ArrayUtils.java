package ru.valvonex.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ArrayUtils {

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static boolean isEmpty(final Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(final int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(final byte[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Index of the first element equal to value, or -1 (also for a null array).
     */
    public static <T> int indexOf(final T[] array, final T value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (value == null ? array[i] == null : value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int indexOf(final int[] array, final int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A new ArrayList with the elements; empty for a null array.
     */
    public static <T> List<T> asModifiableList(final T[] array) {
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * A new array of type clazz; empty for a null collection.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(final Collection<? extends T> collection, final Class<T> clazz) {
        final T[] result = (T[]) Array.newInstance(clazz, collection == null ? 0 : collection.size());
        return collection == null ? result : collection.toArray(result);
    }

    public static <T extends Comparable<? super T>> T[] toArrayAndSort(final Collection<? extends T> collection, final Class<T> clazz) {
        final T[] result = toArray(collection, clazz);
        Arrays.sort(result);
        return result;
    }

    /**
     * first followed by second. A null array counts as empty; when one is empty the other itself
     * is returned.
     */
    public static <T> T[] concat(final T[] first, final T[] second) {
        if (isEmpty(first)) {
            return second != null ? second : first;
        }
        if (isEmpty(second)) {
            return first;
        }
        final T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The mapped values of the elements that pass the filter, in order.
     */
    public static <T, R> Object[] filter(final T[] array, final Predicate<T> filter, final Function<T, R> mapper) {
        final List<R> result = new ArrayList<>();
        if (array != null) {
            for (final T element : array) {
                if (filter.test(element)) {
                    result.add(mapper.apply(element));
                }
            }
        }
        return result.toArray();
    }
}
