/*
 * Builds a "search_click" tracking event for a user id and experiment id, adding the query and the
 * titles string as props.
 */
package ru.valvonex.models.groot.search;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootSearchClick extends BaseGrootTrackData {
    public GrootSearchClick(int uid, int expId, String searchQuery, String searchTitles) {
        super("search_click", uid, expId);
        putPropsParam("search_query", searchQuery);
        putPropsParam("search_titles", searchTitles);
    }
}
