package ru.valvonex.models.groot;

import ru.valvonex.models.user.User;

public final class GrootRateData extends BaseGrootTrackData {

    /**
     * Constructor for NPS rating.
     *
     * @param major  app version
     * @param minor  subsite id
     * @param user   user which rated
     * @param rating rating of NPS
     */
    public GrootRateData(int major, int minor, User user, int rating) {
        // Only "rating" is put as a prop; user is not read here.
        super("nps_rating", major, minor);
        putPropsParam("rating", rating);
    }

}
