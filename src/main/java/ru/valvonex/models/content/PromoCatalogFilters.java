package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PromoCatalogFilters extends BaseValue {

    private static final String AGE = "age";
    private static final String CATEGORY = "category";
    private static final String COUNTRY = "country";
    private static final String DESCRIPTION = "description";
    private static final String FULL_TITLE = "full_title";
    private static final String GENDER = "gender";
    private static final String GENRE = "genre";
    private static final String HD_AVAILABLE = "hd_available";
    private static final String ID = "id";
    private static final String META_GENRE = "meta_genre";
    private static final String PAID_TYPE = "paid_type";
    private static final String SORT = "sort";
    private static final String TITLE = "title";
    private static final String YEAR_FROM = "year_from";
    private static final String YEAR_TO = "year_to";

    @Value(jsonKey = AGE)
    public int age;
    @Value(jsonKey = CATEGORY)
    public int category;
    @Value(jsonKey = COUNTRY)
    public int country;
    @Value(jsonKey = DESCRIPTION)
    public String description;
    @Value(jsonKey = FULL_TITLE)
    public String full_title;
    @Value(jsonKey = GENDER)
    public int gender;
    @Value(jsonKey = GENRE)
    public int genre;
    @Value(jsonKey = HD_AVAILABLE)
    public int hd_available;
    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = META_GENRE)
    public int meta_genre;
    @Value(fieldIsEnum = true, jsonKey = PAID_TYPE)
    public ContentPaidType[] paid_types;
    @Value(jsonKey = SORT)
    public String sort;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = YEAR_FROM)
    public int year_from;
    @Value(jsonKey = YEAR_TO)
    public int year_to;
}
