/*
 * Pairs a person with content arrays for the actor, director and producer roles, each null until
 * set.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PersonInfo extends BaseValue {

    @Value
    public Person person;
    @Value
    public ShortContentInfo[] actors = null;
    @Value
    public ShortContentInfo[] director = null;
    @Value
    public ShortContentInfo[] producer = null;

    public PersonInfo() {
    }

    public PersonInfo(Person person) {
        this.person = person;
    }
}
