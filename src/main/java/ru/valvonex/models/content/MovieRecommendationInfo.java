/*
 * Holds a recommendation list whose items are read from the JSON key content; getContent returns
 * that same array through the BaseRecommendationInfo contract.
 */
package ru.valvonex.models.content;

import ru.valvonex.processor.Value;

public final class MovieRecommendationInfo extends BaseRecommendationInfo {

    @Value(jsonKey = "content")
    public ShortContentInfo[] content;

    public MovieRecommendationInfo() {
    }

    public MovieRecommendationInfo(String type, ShortContentInfo[] content) {
        super(type);
        this.content = content;
    }

    @Override
    public ShortContentInfo[] getContent() {
        return content;
    }

}
