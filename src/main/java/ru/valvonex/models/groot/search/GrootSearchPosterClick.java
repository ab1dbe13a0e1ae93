/*
 * Builds a "poster_click" tracking event for a user id and experiment id, carrying the search
 * query and the clicked integer position as props.
 */
package ru.valvonex.models.groot.search;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootSearchPosterClick extends BaseGrootTrackData {
    public GrootSearchPosterClick(int uid, int expId, String searchQuery, int position) {
        super("poster_click", uid, expId);
        putPropsParam("search_query", searchQuery);
        putPropsParam("position", position);
    }
}
