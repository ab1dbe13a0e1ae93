/*
 * Immutable holder for what one playback needs: the media file, its video URL, a token, the
 * content id, the title and two poster URLs. All are stored as given in final public fields, with
 * no checks.
 */
package ru.valvonex.player.adapter.adaptermodel;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;

public class PlayerContentData {
    public final MediaFile MFile;
    public final VideoUrl VUrl;
    public final int Token;
    public final int ContentId;
    public final String Title;
    public final String PosterUrl;
    public final String PosterBigUrl;

    public PlayerContentData(MediaFile mf, VideoUrl vu, int token,
                             int contentId, String title, String posterUrl, String posterBigUrl) {
        MFile = mf;
        VUrl = vu;
        Token = token;
        ContentId = contentId;
        Title = title;
        PosterUrl = posterUrl;
        PosterBigUrl = posterBigUrl;
    }
}
