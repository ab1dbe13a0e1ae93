package ru.valvonex.mapping.value;

/**
 * One shared instance is kept per unique key (see IUniqueFieldsMap). When such an object is read
 * again and the kept instance says skipOnRead, the kept instance is used instead of the new one.
 */
public interface UniqueObject {
    boolean skipOnRead();
}
