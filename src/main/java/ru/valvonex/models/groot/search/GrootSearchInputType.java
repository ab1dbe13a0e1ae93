/*
 * Builds a "search_input_type" tracking event for a user id and experiment id, carrying the query
 * and the titles string as props.
 */
package ru.valvonex.models.groot.search;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootSearchInputType extends BaseGrootTrackData {
    public GrootSearchInputType(int uid, int expId, String searchQuery, String searchTitles) {
        super("search_input_type", uid, expId);
        putPropsParam("search_query", searchQuery);
        putPropsParam("search_titles", searchTitles);
    }
}
