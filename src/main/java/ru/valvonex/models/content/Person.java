/*
 * Describes a person read from JSON (id, name, eng_title, bio and portrait) and derives an avatar
 * path from the portrait.
 */
package ru.valvonex.models.content;

import android.text.TextUtils;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Person extends BaseValue {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ENG_TITLE = "eng_title";
    private static final String BIO = "bio";
    private static final String PORTRAIT = "portrait";

    @Value(jsonKey = ID)
    public int id = 0;
    @Value(jsonKey = NAME)
    public String name = null;
    @Value(jsonKey = ENG_TITLE)
    public String eng_title = null;
    @Value(jsonKey = BIO)
    public String bio = null;
    @Value(jsonKey = PORTRAIT)
    public Portrait portrait = null;
    @Value
    public String[] videos;

    /**
     * Null when there is no portrait or when its path is null or empty.
     */
    public String getAvatar() {
        return (portrait != null && !TextUtils.isEmpty(portrait.path)) ? portrait.path : null;
    }

    /**
     * Appends size directly, with no separator: path "a" with size "_s" gives "a_s". Null when
     * there is no avatar.
     */
    public String getAvatar(String size) {
        final String avatar = getAvatar();
        return avatar != null ? avatar + size : null;
    }
}
