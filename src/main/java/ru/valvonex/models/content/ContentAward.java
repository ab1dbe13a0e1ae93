package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class ContentAward extends BaseValue {

    private static final String AWARD_ID = "award_id";
    private static final String AWARD_TITLE = "award_title";
    private static final String IS_WINNER = "is_winner";
    private static final String NOMINATION_ID = "nomination_id";
    private static final String NOMINATION_TITLE = "nomination_title";
    private static final String PERSONS = "persons";
    private static final String YEAR = "year";

    @Value(jsonKey = AWARD_ID)
    public int award_id;
    @Value(jsonKey = AWARD_TITLE)
    public String award_title;
    @Value(jsonKey = IS_WINNER)
    public boolean is_winner;
    @Value(jsonKey = NOMINATION_ID)
    public int nomination_id;
    @Value(jsonKey = NOMINATION_TITLE)
    public String nomination_title;
    @Value(jsonKey = PERSONS)
    public int[] persons;
    @Value(jsonKey = YEAR)
    public int year;
}
