/*
 * no_entry event for a foreign-country landing. A null CountryResult sends none of the three
 * props, and any null field among them is skipped on its own.
 */
package ru.valvonex.models.groot;

import ru.valvonex.models.CountryResult;

public final class GrootForeignCountryLanding extends BaseGrootTrackData {

    public GrootForeignCountryLanding(int appVersion, int subsiteId, CountryResult countryResult) {
        super("no_entry", appVersion, subsiteId);

        if (countryResult != null) {
            putPropsParam("country", countryResult.country_name);
            putPropsParam("place_id", countryResult.country_place_id);
            putPropsParam("ip", countryResult.ip);
        }
    }

}
