package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Модель сокращенной механики работы с данными о наградах и номинациях для контента.
 *
 */
public final class AwardCount extends BaseValue {

    private static final String AWARDS = "awards";
    private static final String NOMINATIONS = "nominations";

    /**
     * Both counts start at 0 and are filled from the awards and nominations keys above.
     */
    @Value(jsonKey = AWARDS)
    public int awards;

    @Value(jsonKey = NOMINATIONS)
    public int nominations;
}
