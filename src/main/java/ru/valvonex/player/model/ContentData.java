/*
 * Carries content values for the player as public mutable fields, each marked with the project's
 * @Value annotation: content info, trailer and episode numbers, collection data, titles, posters,
 * ids and an episode video. It holds no logic.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.processor.Value;

public class ContentData {
    @Value
    public ShortContentInfo contentInfo;
    @Value
    public int trailerId;
    @Value
    public int episode;
    @Value
    public boolean isCollection;
    @Value
    public Video[] collectionVideos;
    @Value
    public String collectionTitle;
    @Value
    public String Title;
    @Value
    public String PosterBig;
    @Value
    public String Poster;
    @Value
    public int Id;
    @Value
    public boolean IsSerial;
    @Value
    public int rotatorId;
    @Value
    public Video videoEpisode;
}
