/*
 * Storage contract for shown ads, keyed by category and time frame, with a factory to obtain an
 * instance.
 */
package ru.valvonex.models;

import ru.valvonex.models.adv.Adv;

public interface IAdvDatabase {

    public String[] getIds(String category, String timeFrame);

    public void addAdv(Adv adv, String category, String timeFrame);

    public void updateAdvTime(Adv adv, long endTime);

    public long lastAdv(String category);

    public long lastAdv();

    public PreviousData getPrevious(String previousLink);


    /**
     * Lets callers create a database without depending on the implementing class.
     */
    interface Factory {
        IAdvDatabase create();
    }
}
