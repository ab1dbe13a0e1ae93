/*
 * Loads watch-else videos, then exposes them as an array together with recommendation info.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.BaseRecommendationInfo;
import ru.valvonex.models.content.Video;

public interface WatchElseProvider {
    void loadWatchElse();
    Video[] getWatchElse();
    BaseRecommendationInfo getRecommendations();
}
