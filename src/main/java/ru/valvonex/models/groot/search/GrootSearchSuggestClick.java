/*
 * Builds a "suggest_click" tracking event for a user id and experiment id, carrying the query and
 * the titles string as props.
 */
package ru.valvonex.models.groot.search;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootSearchSuggestClick extends BaseGrootTrackData {
    public GrootSearchSuggestClick(int uid, int expId, String searchQuery, String searchTitles) {
        super("suggest_click", uid, expId);
        putPropsParam("search_query", searchQuery);
        putPropsParam("search_titles", searchTitles);
    }
}
