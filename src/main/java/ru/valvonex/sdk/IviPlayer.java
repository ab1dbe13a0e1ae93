package ru.valvonex.sdk;

/**
 * Player control surface. The interface itself imposes no call order among the activity callbacks,
 * start, stop and release.
 */
public interface IviPlayer {
    /**
     * getState returns one of these four values.
     */
    enum State {
        STOPPED,
        PREPARING,
        PLAYING,
        PAUSED
    }

    void onActivityStart();
    void onActivityStop();
    void onActivityResume();
    void onActivityPause();
    void release();

    /**
     *
     * @param contentId идентификатор видео.
     * @param location локация для запросов.
     * @param sessionId идентификатор сессии.
     * @param aid идентификатор рекламы.
     * @param uid идентификатор пользователя.
     * @param position начало воспроизведения.
     *
     */
    void start(final int contentId, final String location, final String sessionId, final String aid, final String uid, final int position);

    /**
     * То же, что {@link #start(int, String, String, String, String, int)}, с дополнительным
     * параметром watchTime.
     */
    void start(final int contentId, final String location, final String sessionId, final String aid, final String uid, final int position, final int watchTime);

    void stop();
    void pause();
    void resume();

    /**
     * Перемотка назад.
     */
    void rewind();

    /**
     * Перемотка вперед.
     */
    void fastForward();

    void seekTo(final int seconds);
    int getCurrentPosition();
    int getDuration();

    boolean isTrailer();

    State getState();

    IviPlayerTimedText[] getTimedTexts();
    IviPlayerLocalization[] getLocalizations();
    IviPlayerTimedText getCurrentTimedText();
    IviPlayerQuality getCurrentQuality();
    IviPlayerLocalization getCurrentLocalization();

    /**
     * Each setter reports acceptance through its boolean result, so callers should check it rather
     * than assume the matching getter now returns the argument.
     */
    boolean setCurrentTimedText(final IviPlayerTimedText timedText);
    boolean setCurrentQuality(final IviPlayerQuality quality);
    boolean setCurrentLocalization(final IviPlayerLocalization localization);
}
