/*
 * Builds a "search_results" tracking event for a user id and experiment id, adding the query and
 * the titles string as props.
 */
package ru.valvonex.models.groot.search;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootSearchResults extends BaseGrootTrackData {
    public GrootSearchResults(int uid, int expId, String searchQuery, String searchTitles) {
        super("search_results", uid, expId);
        putPropsParam("search_query", searchQuery);
        putPropsParam("search_titles", searchTitles);
    }
}
