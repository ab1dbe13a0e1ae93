/*
 * Describes a payment system by its title and two logo strings, each read from its own JSON key;
 * getLogo picks one logo by key.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public class PaymentSystemType extends BaseValue {
    private static final String LOGO_DARK = "logo_dark";
    private static final String LOGO_LIGHT = "logo_light";
    private static final String TITLE = "title";

    @Value(jsonKey = LOGO_DARK)
    public String logo_dark;
    @Value(jsonKey = LOGO_LIGHT)
    public String logo_light;
    @Value(jsonKey = TITLE)
    public String title;

    /**
     * Only the keys logo_light and logo_dark are recognised; any other key returns null, and a
     * null key makes the string switch throw NullPointerException.
     */
    public String getLogo(String typeLogo){
        String logo_type = null;
        switch (typeLogo) {
            case LOGO_LIGHT:
                logo_type = logo_light;
                break;
            case LOGO_DARK:
                logo_type = logo_dark;
                break;
        }
        return logo_type;
    }
}
