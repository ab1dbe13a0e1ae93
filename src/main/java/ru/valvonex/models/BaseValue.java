/*
 * Base value that counts copy generations: copy sets copyIndex one above the source's value, and
 * toString delegates to DebugUtils.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.CustomCopieable;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DebugUtils;

public class BaseValue<T extends BaseValue> implements CustomCopieable<T> {
    @Value(uniqueField =true)
    public int copyIndex;

    @Override
    public void copy(T t) {
        copyIndex = t.copyIndex + 1;
    }

    @Override
    public String toString() {
        return DebugUtils.toString(this);
    }
}
