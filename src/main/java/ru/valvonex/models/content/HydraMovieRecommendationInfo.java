/*
 * Holds a recommendation list whose items are read from the JSON key result; getContent returns
 * that same array.
 */
package ru.valvonex.models.content;

import ru.valvonex.processor.Value;

public final class HydraMovieRecommendationInfo extends BaseRecommendationInfo {

    @Value(jsonKey = "result")
    public ShortContentInfo[] content;

    public HydraMovieRecommendationInfo() {
    }

    public HydraMovieRecommendationInfo(String type, ShortContentInfo[] content) {
        super(type);
        this.content = content;
    }

    @Override
    public ShortContentInfo[] getContent() {
        return content;
    }

}
