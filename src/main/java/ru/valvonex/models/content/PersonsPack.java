package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PersonsPack extends BaseValue {

    private static final String ID = "id";
    private static final String PERSONS = "persons";

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = PERSONS)
    public Person[] persons;
}
