/*
 * Supplies, for a given class, a map from string keys to field-info entries used by the JSON
 * mapping code.
 */
package ru.valvonex.mapping.value;

import ru.valvonex.mapping.JacksonJsoner;

public interface IValueMap {
    JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> getObjectMap(Class<?> cls);
}
