package ru.valvonex.models.content;

/**
 * Holder of recommendations, which are loaded apart from it and set afterwards.
 */
public interface RecommendationInfoOwner {

    void setRecommendationInfo(BaseRecommendationInfo recommendationInfo);
}
