package ru.valvonex.player.adv;

/**
 * Shows MRAID ads for AdvBlock, which receives one through setMraidPlayer. When none is set, MRAID
 * ads are skipped.
 */
public interface MraidPlayer {

    /**
     * AdvBlock passes the ad's numeric order and campaign ids as decimal strings.
     */
    void openMraid(String url, MraidListener listener, String orderId, String compainId);

    void close();

    void destroy();

    interface MraidListener {
        /**
         * Fires when mraid has finished loading.
         */
        void onLoaded();

        /**
         * Fires when mraid adv has finished.
         */
        void onFinish();

        /**
         * Fires when mraid has failed to check its url.
         */
        void onFailedToCheckAdvUrl();

        /**
         * Fires when mraid player has error.
         */
        void onPlayerError(String errorMessage);

        /**
         * Fires when server returns an error.
         */
        void onResponseError(String responseMessage);

        /**
         * Fires when mraid failed to receive ad.
         */
        void onFailedToRecieveAd(String errorMessage);
    }

}
