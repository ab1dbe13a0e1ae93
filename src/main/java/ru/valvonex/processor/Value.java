package ru.valvonex.processor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field for the mapping framework. The key is jsonKey, or the field name when
 * jsonKey is empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Value {

    /** Default of alternatives: the field's own type is used. */
    final class EMPTY_CLASS {
        private EMPTY_CLASS() {
        }
    }

    String jsonKey() default "";

    boolean fieldIsEnum() default false;

    boolean uniqueField() default false;

    /** The server sends this field under its field name, though it has no jsonKey. */
    boolean serverField() default false;

    /** The field's own keys are flattened into the enclosing object. */
    boolean containsValues() default false;

    /** Jsoner neither reads nor writes this field. */
    boolean skipReadWrite() default false;

    /** Classes the field's value may have; {EMPTY_CLASS.class} means only the declared type. */
    Class[] alternatives() default {EMPTY_CLASS.class};
}
