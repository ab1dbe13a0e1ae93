package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Модель информации о переданных рекомендациях для контента.
 *
 */
public class BaseRecommendationInfo extends BaseValue {

    private static final String RECOMMENDATION_ID = "recommendationId";

    /**
     * Идентификатор рекомендации, для подбора рекомендаций.
     */
    @Value(jsonKey = RECOMMENDATION_ID)
    public String recommendationId;

    /**
     * Unlike recommendationId, this field has no jsonKey.
     */
    @Value
    public String scenarioId;

    public BaseRecommendationInfo() {
    }

    /**
     * This sets only recommendationId; scenarioId stays null.
     */
    public BaseRecommendationInfo(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    /**
     * @return краткие информации о загруженных рекомендациях для контента
     */
    public ShortContentInfo[] getContent() {
        return null;
    }
}
