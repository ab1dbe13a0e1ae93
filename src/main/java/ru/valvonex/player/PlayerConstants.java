/*
 * Groups player constants: message and request codes, error and status codes, string keys and
 * argument names, plus retry settings. The enum declares no constants, so it only holds static
 * fields and cannot be instantiated. The int codes shown are all distinct, so code that switches
 * on them sees no overlap. Any new code should avoid the existing values.
 */
package ru.valvonex.player;

public enum PlayerConstants {
    ;

    /**
     * Время в мс между двумя попытками воспроизвести видео через определённое время.
     */
    public static final long LAST_PLAY_TRY_DELAY_MILLIS = 2000;
    public static final String KEY_APP_DATA = "KEY_APP_DATA";

    /**
     * The codes 3001 to 3006 are split over this class, with 3001, 3002 and 3006 declared near the
     * end; check both places before adding another.
     */
    public static final int VIDEO_INITIALIZING_FAILED = 3003;
    public static final int MSG_LOCK_ORIENTATION_LANDSCAPE = 18407;
    public static final int MSG_UNLOCK_ORIENTATION = 18306;

    public static final String KEY_COLLECTION_VIDEOS = "collection_videos";
    public static final String KEY_COLLECTION_TITLE = "collection_title";
    public static final String KEY_TRAILER_ID = "trailer_id";

    public static final int VIDEO_FILES_FOR_CAST_UNAVAILABLE = 3005;
    public static final int VIDEO_TRAILERS_UNAVAILABLE = 3004;
    /**
     * Consecutive values 18400 to 18402 for loading, putting and failing.
     */
    public static final int MSG_ADV_LOAD = 18400;
    public static final int MSG_ADV_PUT = 18401;
    public static final int MSG_ADV_ERROR = 18402;

    public static final int MSG_PLAYER_EVENT_WATCH = 18500;
    public static final int MSG_PLAYER_GROOT_EVENT = 18501;

    public static final String KEY_GROOT_CONTENT_CONTEXT = "key_groot_content_context";

    public static final int CHECK_CONTENT_FOR_CAST_FAILED = 6356;

    public static final int MSG_PLAYER_GO_TO_CURRENT_ADV_OWNER_LINK = 142608;

    public static final int MSG_SERVICE_CONTROLLER_CONNECTED = 30015;
    public static final int MSG_SERVICE_CONTROLLER_DISCONNECTED = 30016;
    public static final int MSG_LOAD_CAST_VIDEO = 15100;
    public static final int MSG_PUT_CAST_VIDEO = 15101;
    public static final int MSG_SET_SURFACE_VIEW = 15300;

    /**
     * LOAD_DOWNLOAD_INFO, PUT_DOWNLOAD_INFO and PUT_DOWNLOAD_INFO_FAILED take 7010, 7011 and 7012,
     * declared apart and out of order.
     */
    public static final int PUT_DOWNLOAD_INFO = 7011;
    public static final int LOAD_DOWNLOAD_INFO = 7010;
    public static final int MSG_OFFLINE_SET_FIRST_PLAY_TIME = 18307;
    public static final String KEY_OFFLINE_FILE = "key_offline_file";
    public static final int SET_WATCH_ID_APP_VERSION = 6144;
    public static final int SEND_ADAPTIVE_ERROR = 6145;
    public static final int SEND_BANDWIDTH = 6146;
    public static final String ARG_BASE_APP_VERSION = "baseAppVersion";
    public static final String ARG_ACTUAL_APP_VERSION = "actualAppVersion";
    public static final String ARG_ACTUAL_SUBSITE = "actualSubsite";
    public static final String ARG_CAST_APP_VERSION = "castAppVersion";
    public static final String ARG_CAST_SUBSITE_ID = "castSubsiteId";
    // Число координаты ошибки, определяет ее происхождение.
    public static final int SHOW_ERROR_LOCATION = 1097;
    /**
     * A count of attempts, not a message code, even though it shares the int type with the codes
     * around it.
     */
    public static final int VIDEO_PLAY_ATTEMPTS = 5;

    public static final int INITIALIZE_VIDEO = 3001;
    public static final int VIDEO_INITIALIZED = 3002;
    public static final int OFFLINE_FILE_BAD_FORMAT = 3006;
    public static final int SEND_ADAPTIVE_SEGMENT = 6142;
    public static final String KEY_CONTENT_INFO_VIDEO = "short_content_info_video";
    public static final int PUT_DOWNLOAD_INFO_FAILED = 7012;
}
