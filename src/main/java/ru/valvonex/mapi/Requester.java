/*
 * A static client for the mobile API. Each public method fills a RequestBuilder with query or form
 * parameters, usually seeded by getDefaultParamSetters with the app version, the session and the
 * A/B bucket. It sends the request through requestGetStream or requestPost and turns the JSON
 * reply into model objects with JacksonJsoner. Many reads first look in an ICache under the
 * endpoint URL plus the built parameter string, and they write the parsed result back after a
 * network fetch. Error objects inside a reply go to the MapiErrorChecker installed by
 * setSessionChecker, while non-200 HTTP codes go to an optional ErrorListener. The nested classes
 * derive and store a device id and answer the server's registration challenge by searching for
 * cipher collisions.
 */
package ru.valvonex.mapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.AppStartData;
import ru.valvonex.models.AutoCompleteItem;
import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.CountryResult;
import ru.valvonex.models.HRU;
import ru.valvonex.models.Merge;
import ru.valvonex.models.PhoneCode;
import ru.valvonex.models.PhoneCodeResponse;
import ru.valvonex.models.Property;
import ru.valvonex.models.RedirectUrl;
import ru.valvonex.models.SupportInfo;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.billing.BillingCredits;
import ru.valvonex.models.billing.BillingObjectStatus;
import ru.valvonex.models.billing.BillingPurchase;
import ru.valvonex.models.billing.CustomParams;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.certificate.IviCertificate;
import ru.valvonex.models.content.AwardCount;
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.CompilationWatchtime;
import ru.valvonex.models.content.ContentAward;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ContentReview;
import ru.valvonex.models.content.Country;
import ru.valvonex.models.content.CountryResponse;
import ru.valvonex.models.content.FullContentInfo;
import ru.valvonex.models.content.Genre;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.PersonsPack;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoPersonBlock;
import ru.valvonex.models.faq.FaqInfo;
import ru.valvonex.models.faq.FaqInfoDetail;
import ru.valvonex.models.notifications.Notification;
import ru.valvonex.models.notifications.NotificationsCount;
import ru.valvonex.models.notificationscontrol.NotificationsControlData;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.user.Balance;
import ru.valvonex.models.user.User;
import ru.valvonex.models.user.VerimatrixChallenge;
import ru.valvonex.models.user.VerimatrixToken;
import ru.valvonex.models.user.VerimatrixUser;
import ru.valvonex.tools.ICache;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.retrier.RequestRetrier;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.HexUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.translator.TranslatorUtils;

/**
 * Every member is static, and the shared configuration (session provider, global setter, error
 * checker) lives in static fields, so one assignment affects every request built afterwards on any
 * thread.
 */
public class Requester {

    /**
     * SESSION_SETTER reads this provider and asserts that it is non-null, so it must be assigned
     * before any request built with getDefaultParamSetters or SESSION_SETTER is sent.
     */
    public static UserSessionProvider sSessionProvider = null;

    /**
     * This sentinel is returned by getCompilationIdByHru when the reply has no HRU object. Passed
     * as season to videosFromCompilation, it leaves the season filter out.
     */
    public static final int INVALID_ID = -1;
    /**
     * The same value goes out as the type parameter when counting, listing and marking
     * notifications as read.
     */
    public static final int NOTIFICATIONS_SEND_TYPE_ID = 54;

    public static final String KEEP_ALIVE = "Keep-Alive";

    /**
     * The provider is asked for the session every time this setter runs, and the value is never
     * kept. The session parameter is put only when the result is non-empty, so a null or empty
     * session sends the request without it.
     */
    private static final RequestBuilder.RequestParamSetter SESSION_SETTER = new RequestBuilder.RequestParamSetter() {
        @Override
        public void setParam(RequestBuilder requestBuilder) {
            Assert.assertNotNull(sSessionProvider);
            final String session = sSessionProvider.provideSession();
            if (!TextUtils.isEmpty(session)) {
                requestBuilder.putParam(PARAM_SESSION, session);
            }
        }
    };
    /**
     * Adds the bucket from AbTestsManager only when it is non-empty. This setter is also used by
     * the builders that omit SESSION_SETTER, such as requestLoginPhone, userRegisterPhone,
     * checkWhoAmI and getUserInfo.
     */
    private static final RequestBuilder.RequestParamSetter USER_AB_BUCKET_SETTER = new RequestBuilder.RequestParamSetter() {
        @Override
        public void setParam(RequestBuilder requestBuilder) {
            final String userAbBucket = AbTestsManager.getUserAbBucket();
            if (!TextUtils.isEmpty(userAbBucket)) {
                requestBuilder.putParam(PARAM_USER_AB_BUCKET, userAbBucket);
            }
        }
    };

    /**
     * Each AppVersionSetter runs this optional setter right after it writes app_version. It is
     * volatile, so an assignment made on one thread is seen by requests built on other threads.
     */
    public static volatile RequestBuilder.RequestParamSetter sGlobalCustomSetter = null;

    /**
     * isResponseResultOk treats only this exact string as success; any other result string, or a
     * missing one, counts as failure.
     */
    public static final String OK = "ok";

    public static final String PARAM_USER_AGENT = "User-Agent";
    public static final String PARAM_REFERER = "Referer";
    public static final String PARAM_APP_VERSION = "app_version";
    public static final String PARAM_CONTENT_TYPE = "Content-Type";
    public static final String PARAM_CONNECTION = "Connection";

    private static final String URL_SCHEME_HTTPS = "https";

    private static final String PROTOCOL_SSL = "PROTOCOL_SSL";

    /**
     * RequestBuilder.buildPost bodies are sent with this content type, and every POST in this
     * class uses it except sendGrootTrack, which sends JSON.
     */
    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    private static final String CONTENT_ENCODING_GZIP = "gzip";
    private static final String APPLICATION_JSON = "application/json";
    /**
     * When a POST reply code is not 200, requestPost puts this text in place of the body, both in
     * the app log entry and in the ResponseData it returns.
     */
    private static final String RESPONSE_SERVER_DOES_NOT_RESPOND = "Server does not respond";

    /**
     * Both 10-second limits apply to GET requests. requestPost uses only the read limit and sets
     * its connect timeout to 0.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;
    private static final int CONNECTION_READ_TIMEOUT_MILLIS = 10000;

    //Url
    public static final String BASE_URL_FAQ = "https://ivi.userecho.com";
    private static final String BASE_NOTIFICATIONS_URL = "https://api.valvonex.ru/pull/";
    /**
     * Most endpoints below are built on this base. BASE_BILLING_URL extends it, and
     * isNeedLogResponse uses that billing prefix to decide which GET replies are always logged in
     * full.
     */
    private static final String BASE_API_URL = "https://api.valvonex.ru/mobileapi/";
    private static final String BASE_BILLING_URL = BASE_API_URL + "billing/v1/";
    public static final String URL_CATALOGUE = BASE_API_URL + "catalogue/v5/";
    private static final String URL_POPULAR = BASE_API_URL + "catalogue/popular/v5/";
    public static final String URL_LOG_DEVICE_PROBLEM = BASE_API_URL + "log/device/problem/v5/";
    private static final String URL_RATE_COMPILATION = BASE_API_URL + "compilation/user/rate/v5/";
    private static final String URL_RATE_VIDEO = BASE_API_URL + "video/user/rate/v5/";
    private static final String URL_REFRESH_SESSION = BASE_API_URL + "user/session/refresh/v5/";
    private static final String URL_GET_COUNTRY = BASE_API_URL + "geocheck/country/v5/";
    private static final String URL_REMOVE_FROM_HISTORY = BASE_API_URL + "watchhistory/v5/delete";
    private static final String URL_WATCH_HISTORY = BASE_API_URL + "watchhistory/v5/";
    private static final String URL_VIDEO_INFO = BASE_API_URL + "videoinfo/v5/";
    private static final String URL_COMPILATION_INFO = BASE_API_URL + "compilationinfo/v5/";
    private static final String URL_COMPILATION_ADD_TO_QUEUE = BASE_API_URL + "compilation/favourite/v5/add";
    private static final String URL_VIDEO_ADD_TO_QUEUE = BASE_API_URL + "video/favourite/v5/add";
    private static final String URL_QUEUE = BASE_API_URL + "user/favourites/v5/";
    private static final String URL_COMPILATION_REMOVE_FROM_QUEUE = BASE_API_URL + "compilation/favourite/v5/delete";
    private static final String URL_VIDEO_REMOVE_FROM_QUEUE = BASE_API_URL + "video/favourite/v5/delete";
    private static final String URL_COMPILATION_CHECK_QUEUE = BASE_API_URL + "compilation/favourite/v5/check";
    private static final String URL_VIDEO_CHECK_QUEUE = BASE_API_URL + "video/favourite/v5/check";
    private static final String URL_RESET_PASSWORD = BASE_API_URL + "user/reset/password/v5";
    private static final String URL_PERSON_INFO = BASE_API_URL + "personinfo/v5/";
    private static final String URL_SEARCH_COMMON = BASE_API_URL + "search/common/";
    private static final String URL_LOGIN = BASE_API_URL + "user/login/ivi/v5/";
    private static final String URL_VIDEO_SEARCH = BASE_API_URL + "search/v5/";
    private static final String URL_PERSON_SEARCH = BASE_API_URL + "persons/search/v5/";
    private static final String URL_AUTOCOMPLETE = BASE_API_URL + "autocomplete/v5/";
    private static final String URL_REGISTRATION = BASE_API_URL + "user/register/v5/";
    private static final String URL_LAST_WATCHED_ITEMS = BASE_API_URL + "unfinished/video/v5/";
    private static final String URL_VIDEO_PERSONS = BASE_API_URL + "video/persons/v5/";
    private static final String URL_COMPILATION_PERSONS = BASE_API_URL + "compilation/persons/v5/";
    private static final String URL_COMPILATION_AWARDS = BASE_API_URL + "compilation/awards/v5/";
    private static final String URL_COMPILATION_AWARDS_COUNT = BASE_API_URL + "compilation/awards/v5/count/";
    private static final String URL_COMPILATION_REVIEWS = BASE_API_URL + "compilation/reviews/v5/best/";
    private static final String URL_AWARDS_COUNT = BASE_API_URL + "video/awards/v5/count/";
    private static final String URL_VIDEO_AWARDS = BASE_API_URL + "video/awards/v5/";
    private static final String URL_VIDEO_REVIEWS = BASE_API_URL + "video/reviews/v5/best/";
    private static final String URL_COMPILATION_PROPERTIES = BASE_API_URL + "compilation/v5/properties/";
    private static final String URL_VIDEO_PROPERTIES = BASE_API_URL + "video/v5/properties/";
    private static final String URL_COMPILATION_WATCHTIME = BASE_API_URL + "compilation/watchtime/v5/";
    private static final String URL_VIDEO_WATCHTIME = BASE_API_URL + "video/watchtime/v5/";
    private static final String URL_CATEGORIES = BASE_API_URL + "categories/v5/";
    private static final String URL_COUNTRIES = BASE_API_URL + "countries/v5/";
    private static final String URL_COUNTRIES_WITH_PHONE_CODES = BASE_API_URL + "countries/v6/";
    private static final String URL_PROMO = BASE_API_URL + "promo/v5/";
    private static final String URL_REGISTER_VERIMATRIX_CHALLENGE = BASE_API_URL + "user/register/verimatrix/challenge/v5/";
    private static final String URL_USER_REGISTER_DEVID_V5 = BASE_API_URL + "user/register/devid/v5/";
    private static final String URL_LOGIN_BY_VERIMATRIX = BASE_API_URL + "user/login/verimatrix/v5/";
    private static final String URL_LOGIN_FACEBOOK = BASE_API_URL + "user/login/facebook/v5/";
    private static final String URL_LOGIN_GOOGLE_PLUS = BASE_API_URL + "user/login/googleplus/v5/";
    private static final String URL_LOGIN_VKONTAKTE = BASE_API_URL + "user/login/vkontakte/v5/";
    private static final String URL_COLLECTION_CATALOG = BASE_API_URL + "collection/catalog/v5/";
    private static final String URL_COLLECTIONINFO = BASE_API_URL + "collectioninfo/v5/";
    private static final String URL_COLLECTIONS = BASE_API_URL + "collections/v5/";
    private static final String URL_NOTIFICATIONS_COUNT = BASE_NOTIFICATIONS_URL + "notifications/count/";
    private static final String URL_NOTIFICATIONS = BASE_NOTIFICATIONS_URL + "notifications/";
    private static final String URL_NOTIFICATIONS_READ = BASE_NOTIFICATIONS_URL + "notifications/read/";
    private static final String URL_NOTIFICATIONS_CONTROL = BASE_API_URL + "user/notification_state/";
    private static final String URL_NOTIFICATIONS_CONTROL_LIST = BASE_API_URL + "user/notification_state/list/";
    private static final String URL_GROOT_TRACK = "http://groot.valvonex.ru/track";
    private static final String URL_CPA = "http://c.valvonex.ru/postback/";
    private static final String URL_USER_INFO = BASE_API_URL + "user/info/v5/";
    private static final String URL_USER_INFO_SAVE = BASE_API_URL + "user/info/v5/";
    private static final String URL_LOGIN_PHONE = BASE_API_URL + "user/login/phone/v5/";
    private static final String URL_REGISTER_PHONE = BASE_API_URL + "user/register/phone/v5/";
    private static final String URL_LOGIN_TWITTER = BASE_API_URL + "user/login/twitter/v5/";
    private static final String URL_MERGE_VERIMATRIX = BASE_API_URL + "user/merge/verimatrix/v5/";
    private static final String URL_MERGE = BASE_API_URL + "user/merge/v5/";
    private static final String URL_SEND_WATCH_HISTORY = BASE_API_URL + "watchhistory/v5/";
    private static final String URL_SUPPORT = BASE_API_URL + "support/v5/";
    private static final String URL_SUPPORT_PHONE = BASE_API_URL + "support/phone/v5/";
    private static final String URL_APP_VERSION_INFO = BASE_API_URL + "appversioninfo/v5/";
    private static final String URL_PERSON_CATOGUE = BASE_API_URL + "person/catalogue/v5/";
    private static final String URL_SAVE_PAYMENT_CREDENTIALS = BASE_API_URL + "user/change/payment_credentials/v5/";
    private static final String URL_BILLING_CONTENT_OPTIONS = BASE_BILLING_URL + "purchase/content/options/";
    private static final String URL_BILLING_SEASON_OPTIONS = BASE_BILLING_URL + "purchase/season/options/";
    private static final String URL_BILLING_COLLECTIONS_OPTIONS = BASE_BILLING_URL + "purchase/collection/options/";
    private static final String URL_BILLING_CERTIFICATE_ACTIVATE = BASE_BILLING_URL + "certificate/activate";
    private static final String URL_BILLING_AUTOPROLONG_RENEW = BASE_BILLING_URL + "purchase/autoprolong/renew";
    private static final String URL_BILLING_AUTOPROLONG_CANCEL = BASE_BILLING_URL + "purchase/autoprolong/cancel";
    private static final String URL_BILLING_PURCHASE = BASE_BILLING_URL + "purchase";
    private static final String URL_BANK_CATALOG = BASE_API_URL + "cardsinfo/v5/";
    private static final String URL_BILLING_SUBSCRIPTION_OPTIONS = BASE_BILLING_URL + "purchase/options/";
    private static final String URL_BILLING_PREORDER_CANCEL = BASE_BILLING_URL + "preorder/cancel";
    private static final String URL_BILLING_CREDIT_STATUS = BASE_BILLING_URL + "credit/status";
    private static final String URL_BILLING_BALANCE = BASE_API_URL + "billing/v2/balance";
    private static final String URL_BILLING_DELETE_USER_ACCOUNT = BASE_BILLING_URL + "psaccounts/deactivate";
    private static final String URL_BILLING_ADD_USER_ACCOUNT = BASE_BILLING_URL + "psaccounts";
    private static final String URL_BILLING_USER_ACCOUNTS = BASE_BILLING_URL + "psaccounts/";
    private static final String URL_BILLING_USER_PURCHASES = BASE_BILLING_URL + "purchases/";
    private static final String URL_BILLING_STATEMENT_REQUEST = BASE_BILLING_URL + "statement/send";
    private static final String URL_BILLING_SUMMARY_CREDITS = BASE_BILLING_URL + "summary";
    private static final String URL_COMPILATION_ID_BY_HRU = BASE_API_URL + "cinema/compilation_id/by/hru/v5/";
    private static final String URL_CHECK_WHOAMI = BASE_API_URL + "geocheck/whoami/v6/";

    /**
     * FAQ topics come from one of two groups of three category URLs. getFaqObject picks the group
     * from VersionInfo.paywall and keys its cache entry on the first URL of that group.
     */
    private static final String URL_FAQ = BASE_URL_FAQ + "/api/v2/categories";
    private static final String URL_FAQ_CATEGORY_20 = BASE_URL_FAQ + "/api/v2/categories/20/topics.json";
    private static final String URL_FAQ_CATEGORY_69 = BASE_URL_FAQ + "/api/v2/categories/69/topics.json";
    private static final String URL_FAQ_CATEGORY_70 = BASE_URL_FAQ + "/api/v2/categories/70/topics.json";
    private static final String URL_FAQ_INTERNATIONAL_55 = BASE_URL_FAQ + "/api/v2/categories/55/topics.json";
    private static final String URL_FAQ_INTERNATIONAL_63 = BASE_URL_FAQ + "/api/v2/categories/63/topics.json";
    private static final String URL_FAQ_INTERNATIONAL_64 = BASE_URL_FAQ + "/api/v2/categories/64/topics.json";
    /**
     * Sent as the limit parameter on each FAQ category request.
     */
    private static final int FAQ_JSON_SIZE_LIMIT = 50;

    /**
     * The static initializer fills this with 27 random characters each time the class is loaded,
     * and loadUrl sends it as the guid cookie.
     */
    private static final String GUID;
    private static final String URL_VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/v5/";

    private static final String PARAM_VERIMATRIX = "verimatrix";
    private static final String PARAM_OBJECT_TYPE = "object_type";
    private static final String PARAM_SHOW_OVERDUE_RENEWABLES = "show_overdue_renewables";
    private static final String PARAM_SHOW_INACTIVE = "show_inactive";
    private static final String PARAM_PS_KEY = "ps_key";

    private static final String PARAM_SESSION = "session";
    private static final String PARAM_PARTNER_ID = "partner_id";
    private static final String PARAM_PS_ACCOUNT = "ps_account";
    private static final String PARAM_PS_EXTRA_ANDROID_INAPP_SIGNATURE = "ps_extra_android_inapp_signature";
    private static final String PARAM_PS_EXTRA_ANDROID_INAPP_SIGNED_DATA = "ps_extra_android_inapp_signed_data";
    private static final String PARAM_PS_EXTRA_ANDROID_INAPP_SIGNED_KEY = "ps_extra_android_inapp_signed_key";
    private static final String INAPP_SIGNED_KEY_MOVIE = "movie";
    private static final String PARAM_MOBILE_STORE_CURRENCY_CODE = "mobile_store_currency_code";
    private static final String PARAM_VALID_THRU = "valid_thru";
    private static final String PARAM_USER_AB_BUCKET = "user_ab_bucket";
    private static final String PARAM_ID = "id";

    private static final String PARAM_VERIMATRIX_ID = "verimatrix_id";
    private static final String PARAM_KEY = "key";

    private static final String PARAM_RIGHTSESSION = "rightsession";
    private static final String PARAM_SITE_SECTION = "site_section";
    private static final String PARAM_SHOWUNAVAILABLE = "showunavailable";
    private static final String PARAM_SHOWANAVAILBALE = "showanavailbale";
    private static final String PARAM_SHOW_ADV = "show_adv";
    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TO = "to";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_SCENARIO = "scenario";
    private static final String PARAM_SORT = "sort";
    private static final String PARAM_META_GENRE = "meta_genre";
    private static final String PARAM_GENRE = "genre";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_RATE = "rate";
    private static final String PARAM_IVI_AVAILABLE = "ivi_available";
    private static final String PARAM_HD_AVAILABLE = "hd_available";

    private static final String PARAM_SUBSCRIBE = "subscribe";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_SEASON = "season";
    private static final String PARAM_QUERY = "query";
    private static final String PARAM_FIELDS = "fields";
    private static final String PARAM_AGE = "age";
    private static final String PARAM_COUNT = "count";
    private static final String PARAM_XORED = "xored";
    private static final String PARAM_SEED = "seed";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_COLLISIONS = "collisions";
    private static final String PARAM_TZ = "tz";
    private static final String PARAM_LANG = "lang";
    private static final String PARAM_SUBSCRIPED = "subscribed";
    private static final String PARAM_PUSH_TOKEN = "push_token";
    private static final String PARAM_FIRSTNAME = "firstname";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_DEVICE = "device";
    private static final String PARAM_DEVICE_ID = "device_id";
    private static final String PARAM_SYNC = "sync";
    private static final String PARAM_CPA_ID = "cpa_id";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_ALL_EXCEPT_BOUGHT = "all_except_bought";
    private static final String PARAM_PROMO_TYPE = "promo_type";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_SUBSITE_ID = "subsite_id";
    private static final String PARAM_BODY = "body";
    private static final String PARAM_LOG = "log";
    private static final String PARAM_SUBJECT = "subject";
    private static final String PARAM_EXTEND_LOCALIZATION = "has_localization";
    private static final String PARAM_ALLOW_SUBTITLES = "has_subtitles";
    private static final String PARAM_YEAR_FROM = "year_from";
    private static final String PARAM_YEAR_TO = "year_to";
    private static final String PARAM_PERIOD = "period";
    private static final String PARAM_PAID_TYPE = "paid_type";
    private static final String PARAM_ALLOW_DOWNLOAD = "allow_download";
    private static final String PARAM_CONTENT_ID = "content_id";
    private static final String PARAM_DELIVERY_CATEGORY_ID = "delivery_category_id";
    private static final String PARAM_MESSAGE_CATEGORY_ID = "message_category_id";
    private static final String PARAM_STATE = "state";
    private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
    private static final String PARAM_CONTENT_LANGUAGE = "Content-Language";
    private static final String PARAM_SIGN = "sign";
    private static final String PARAM_SING = "sign";
    private static final String PARAM_COMPILATION_ID = "compilation_id";
    private static final String PARAM_CONT_GENRE = "cont_genre";
    private static final String PARAM_CONT_CATEGORY = "cont_category";
    private static final String PARAM_PURCHASABLE = "purchasable";
    private static final String PARAM_WITH_CHANGE_CARD = "with_change_card";
    private static final String PARAM_WITH_SUBSCRIPTION_RENEWALS = "with_subscription_renewals";

    private static final String SUBJECT_IVI = "Ivi";

    /**
     * Maps a ContentPaidType ordinal to the text sent as paid_type. The static initializer fills
     * it with four entries, and setPaidTypes expects every type it is given to be one of them.
     */
    private static final SparseArray<String> PARAMS_PAID_TYPE;

    /**
     * These cache lifetimes are in milliseconds and are passed to ICache lookups. For example,
     * 1000 * 60 * 60 * 3 = 10,800,000 ms, which is three hours.
     */
    private final static long CATEGORIES_TIME = 1000 * 60 * 60 * 3;
    private final static long COUNTRIES_TIME = 1000 * 60 * 60 * 3;
    private final static long COLLECTIONS_CACHE_TIME = 1000 * 60 * 5;

    private final static long VIDEO_SEARCH_TIME = 1000 * 60 * 60 * 3;
    private final static long VIDEO_FROM_COMPILATION_TIME = 1000 * 60 * 60;
    private final static long COLLECTION_CATALOG_CACHE_TIME = 1000 * 60 * 5;
    private final static long CATALOG_TIME = 1000 * 60 * 60;
    private final static long CONTENT_PURCHASE_TIME = 1000 * 60 * 60 * 24;
    private final static long BANK_CATALOG_CASH_TIME = 1000 * 60 * 60;


    /**
     * The largest product here, 1000 * 60 * 60 * 24 * 3 = 259,200,000, still fits in an int, so
     * the int multiplication cannot overflow before the value is widened to long.
     */
    private final static long AWARDS_DB_TIME = 1000 * 60 * 60 * 24 * 3;
    private final static long PROMOS_DB_TIME = 1000 * 60 * 15;
    private final static long CONTENT_INFOS_DB_TIME = 1000 * 60 * 60 * 24;
    private final static long CONTENT_INFO_TIME = 1000 * 60 * 5;
    private final static long FAQ_OBJECT_CACHE_TIME = 1000 * 60 * 60 * 24;
    private final static long CONTENT_INFO_RELATED_TIME = 1000 * 60 * 60 * 3;
    private final static long PERSON_TIME = 1000 * 60 * 60;


    private static final String LOG_TAG_AUTH = "Auth";
    private static final String LOG_TAG_URL = "Url: ";
    private static final String LOG_TAG_RESPONSE = "Response: ";
    private static final String LOG_TAG_GROOT_TRACK_RESULT = "Groot track result:";
    private static final String LOG_TAG_POST_CODE = "post code ";
    private static final String LOG_TAG_RESULT = "Result: ";
    private static final String LOG_TAG_JSONOBJECT = "JSONObject:";
    private static final String LOG_TAG_PAID_TYPE = "Paid type:";
    private static final String LOG_SORT = "; Sort:";
    private static final String LOG_TAG_INFO_URL = "Log info url:";
    private static final String LOG_TAG_RESPONSE_CPA = "Response CPA : ";
    private static final String LOG_TAG_TOKEN = "token:";
    private static final String LOG_TAG_ANSWER = "answer:";
    /**
     * loadPersonVideos keeps this many titles for a person, and it also takes at most this many
     * titles from any single catalogue block.
     */
    private static final int DEFAULT_VIDEOS_SIZE = 3;

    /**
     * searchCommon appends this to the key of its in-memory list of parsed objects. Without it,
     * that entry would share a key with the raw array the disk cache stores under the same URL and
     * parameters.
     */
    private static final String SEARCH_OBJ_KEY_SALT = "_object";


    private static final String PARAM_CONTENT_ENCODING = "Content-Encoding";

    private static final String JSON_KEY_SEASONS = "seasons";

    /**
     * These shared empty arrays are returned instead of null. They hold no elements, so handing
     * the same instance to several callers cannot leak changes between them.
     */
    private static final AutoCompleteItem[] EMPTY_AUTO_COMPLETE_ITEMS = new AutoCompleteItem[0];
    private static final int[] EMPTY_SEASONS = new int[0];
    private static final CompilationWatchtime[] EMPTY_COMPILATION_WATCHTIMES = new CompilationWatchtime[0];

    private static final ExecutorService COLLECTIONS_WORKER = Executors.newCachedThreadPool(new NamedThreadFactory("collections worker"));

    /**
     * The pattern matches the name and '=' of password, access_token or access_token_secret,
     * either at the start of the string or after '?' or '&', plus the value up to the next '&'.
     * maskLoggedParams keeps group 1 and replaces the value, so 'a=1&password=x&b=2' becomes
     * 'a=1&password=***&b=2'.
     */
    private static final Pattern LOG_MASKED_PARAMS_PATTERN = Pattern.compile(
            "((?:^|[?&])(?:" + PARAM_PASSWORD + "|" + PARAM_ACCESS_TOKEN + "|" + ACCESS_TOKEN_SECRET + ")=)[^&]*");

    /**
     * The three purchase-list variants differ only in the extra flag they put first: none,
     * show_overdue_renewables or show_inactive. They then delegate to the private getIviPurchases,
     * which adds object_type when it is non-empty and always fetches from the network.
     */
    public static IviPurchase[] getIviPurchases(int appVersion, String objectType, RequestRetrier.ErrorListener listener, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        return getIviPurchases(objectType, builder, listener, cache);
    }

    public static IviPurchase[] getRenewablePurchases(int appVersion, String objectType, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_SHOW_OVERDUE_RENEWABLES, true);
        return getIviPurchases(objectType, builder, l, cache);
    }

    public static IviPurchase[] getInAcrtivePurchases(int appVersion, String objectType, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_SHOW_INACTIVE, true);
        return getIviPurchases(objectType, builder, l, cache);
    }

    /**
     * This is a plain fetch through requestTypedArray with no caching. An error object in the
     * reply goes to checkErrors, and the array part is returned as it was read.
     */
    public static PaymentSystemAccount[] getUserPsAccounts(int appVersion) throws IOException {
        return requestTypedArray(URL_BILLING_USER_ACCOUNTS, new RequestBuilder(getDefaultParamSetters(appVersion)), PaymentSystemAccount.class);
    }

    /**
     * POSTs ps_key and returns redirect_url from the RedirectUrl result. It returns null when the
     * reply holds no such result, for example when the reply carries an error instead.
     */
    public static String addUserPsSystem(int appVersion, String psKey) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_PS_KEY, psKey);
        ResponseData obj = requestPost(URL_BILLING_ADD_USER_ACCOUNT, builder);
        final String result;
        RedirectUrl url = getResponseResultObject(obj, RedirectUrl.class, null);
        if (url != null) {
            result = url.redirect_url;
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Deactivates the payment account with the given id and returns true only when the result
     * string is ok. Any error object goes to both the global checker and the listener.
     */
    public static boolean deleteUserPsSystem(int appVersion, long psKey, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, psKey);
        return requestPostObject(URL_BILLING_DELETE_USER_ACCOUNT, builder, l);
    }


    /**
     * The three setters are the same as in getDefaultParamSetters but listed inline. The endpoint
     * sits under billing/v2 rather than BASE_BILLING_URL, so its reply is logged in full only when
     * L.isLoging is set.
     */
    public static Balance getUserBalance(int appVersion) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), SESSION_SETTER, USER_AB_BUCKET_SETTER);
        ResponseData stream = requestGetStream(URL_BILLING_BALANCE, builder);
        return getResponseResultObject(stream, Balance.class, null);
    }

    public static BillingObjectStatus getCreditStatus(int appVersion, String creditId) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, creditId);
        ResponseData stream = requestGetStream(URL_BILLING_CREDIT_STATUS, builder);
        return getResponseResultObject(stream, BillingObjectStatus.class, null);
    }

    /**
     * POSTs the preorder id and returns the updated purchase parsed from the reply. It returns
     * null when the reply holds no result object.
     */
    public static IviPurchase cancelPreorder(int appVersion, String preorderId) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, preorderId);
        ResponseData response = requestPost(URL_BILLING_PREORDER_CANCEL, builder);
        return getResponseResultObject(response, IviPurchase.class, null);
    }

    /**
     * Only subscription.id is read from the argument. The returned IviPurchase is the state the
     * server sends back, not the object that was passed in; renewSubscription follows the same
     * shape against the renew endpoint.
     */
    public static IviPurchase cancelSubscription(int appVersion, IviPurchase subscription, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), SESSION_SETTER, USER_AB_BUCKET_SETTER);
        builder.putParam(PARAM_ID, subscription.id);
        ResponseData response = requestPost(URL_BILLING_AUTOPROLONG_CANCEL, builder);
        return getResponseResultObject(response, IviPurchase.class, l);
    }

    public static IviPurchase renewSubscription(int appVersion, IviPurchase subscription, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), SESSION_SETTER, USER_AB_BUCKET_SETTER);
        builder.putParam(PARAM_ID, subscription.id);
        ResponseData response = requestPost(URL_BILLING_AUTOPROLONG_RENEW, builder);
        return getResponseResultObject(response, IviPurchase.class, l);
    }

    /**
     * The key is passed to putParam as given. If the server rejects it, the error object reaches
     * checkErrors and the listener, and the method returns whatever result part the reply holds.
     */
    public static IviCertificate activateCertificate(int appVersion, CharSequence key, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_KEY, key);
        ResponseData response = requestPost(URL_BILLING_CERTIFICATE_ACTIVATE, builder);
        return getResponseResultObject(response, IviCertificate.class, l);
    }

    /**
     * isOptionsValid returns false for every value. As a result, the cached object read here is
     * never returned, the options are fetched on every call, and saveObjectToCache is never
     * reached. The cache steps only take effect if isOptionsValid changes.
     */
    @Nullable
    public static ProductOptions getSeasonPurchaseOptions(int appVersion, int id, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion)).putParam(PARAM_ID, id);
        final String cacheUrl = URL_BILLING_SEASON_OPTIONS;
        ProductOptions productOptions = getDataFromCache(cacheUrl,
                builder, CONTENT_PURCHASE_TIME, cache,
                ProductOptions.class, false);

        if (!isOptionsValid(productOptions)) {
            ResponseData response = requestGetStream(cacheUrl, builder);
            productOptions = getResponseResultObject(response, ProductOptions.class, l);
            if (isOptionsValid(productOptions)) {
                saveObjectToCache(cacheUrl, builder, cache, productOptions, ProductOptions.class);
            }
        }
        return productOptions;
    }

    /**
     * Follows the same cache-then-network flow as getSeasonPurchaseOptions, against the collection
     * options endpoint.
     */
    @Nullable
    public static ProductOptions getCollectionsPurchaseOptions(int appVersion, int id, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion)).putParam(PARAM_ID, id);
        final String cacheUrl = URL_BILLING_COLLECTIONS_OPTIONS;
        ProductOptions productOptions = getDataFromCache(cacheUrl, builder, CONTENT_PURCHASE_TIME, cache, ProductOptions.class, false);

        if (!isOptionsValid(productOptions)) {
            ResponseData response = requestGetStream(cacheUrl, builder);
            productOptions = getResponseResultObject(response, ProductOptions.class, l);
            if (isOptionsValid(productOptions)) {
                saveObjectToCache(cacheUrl, builder, cache, productOptions, ProductOptions.class);
            }
        }
        return productOptions;
    }

    /**
     * all_except_bought is put before id, so the cache key (the URL plus the built parameters)
     * differs between true and false even for the same compilation.
     */
    public static ProductOptions getContentPurchaseOptions(int appVersion, int compilationId, RequestRetrier.ErrorListener l, ICache cache, boolean showExpensiveOffers) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion))
                .putParam(PARAM_ALL_EXCEPT_BOUGHT, showExpensiveOffers)
                .putParam(PARAM_ID, compilationId);
        final String cacheUrl = URL_BILLING_CONTENT_OPTIONS;
        ProductOptions productOptions = getDataFromCache(cacheUrl, builder, CONTENT_PURCHASE_TIME, cache, ProductOptions.class, false);

        if (!isOptionsValid(productOptions)) {
            ResponseData response = requestGetStream(cacheUrl, builder);
            productOptions = getResponseResultObject(response, ProductOptions.class, l);
            if (isOptionsValid(productOptions)) {
                saveObjectToCache(cacheUrl, builder, cache, productOptions, ProductOptions.class);
            }
        }
        return productOptions;
    }

    /**
     * Delegates with showExpensiveOffers set to false.
     */
    public static ProductOptions getContentPurchaseOptions(int appVersion, int compilationId, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        return getContentPurchaseOptions(appVersion, compilationId, l, cache, false);
    }

    /**
     * All public purchase entry points funnel into the private doPurchase. They differ only in
     * which of ps_account, the in-app signature and the signed data they pass, and in whether sync
     * is set.
     */
    public static BillingPurchase doPurchase(int appVersion, CustomParams customParams, String currencyCode, RequestRetrier.ErrorListener listener, AppStartData data) throws IOException {
        return doPurchase(appVersion, customParams, null, null, null, currencyCode, listener, data, false);
    }

    public static BillingPurchase doPurchase(int appVersion, CustomParams customParams, String currencyCode, RequestRetrier.ErrorListener listener, AppStartData data, boolean sync) throws IOException {
        return doPurchase(appVersion, customParams, null, null, null, currencyCode, listener, data, sync);
    }

    public static BillingPurchase doPurchaseSms(int appVersion, CustomParams customParams, String phone, String currencyCode, RequestRetrier.ErrorListener l, AppStartData data) throws IOException {
        return doPurchase(appVersion, customParams, phone, null, null, currencyCode, l, data, false);
    }

    public static BillingPurchase doPurchaseAndroid(int appVersion, CustomParams customParams, String inappSignature, String inappSignedData, String currencyCode, RequestRetrier.ErrorListener l, AppStartData data) throws IOException {
        return doPurchase(appVersion, customParams, null, inappSignature, inappSignedData, currencyCode, l, data, false);
    }

    /**
     * Uses a bare RequestBuilder with no setters, so neither app_version, the session nor the A/B
     * bucket is sent.
     */
    public static CountryResult getCountry(RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        ResponseData stream = requestGetStream(URL_GET_COUNTRY, builder);
        return getResponseResultObject(stream, CountryResult.class, l);
    }

    /**
     * The flag picks the video or the compilation endpoint, and the method returns true only for
     * an ok result. The URL handed on for error reporting is the endpoint plus the query form of
     * the parameters, even though those parameters actually travel in the POST body.
     */
    public static boolean addToQueue(int appVersion, int id, boolean isVideo, RequestRetrier.ErrorListener l) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_ADD_TO_QUEUE;
        } else {
            url = URL_COMPILATION_ADD_TO_QUEUE;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, id);
        ResponseData obj = requestPost(url, builder);
        return isResponseResultOk(obj, url + builder.build(), l);
    }

    public static boolean removeFromQueue(int appVersion, int id, boolean isVideo, RequestRetrier.ErrorListener l) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_REMOVE_FROM_QUEUE;
        } else {
            url = URL_COMPILATION_REMOVE_FROM_QUEUE;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, id);
        ResponseData obj = requestPost(url, builder);
        return isResponseResultOk(obj, url + builder.build(), l);
    }

    /**
     * Sends the human-readable query and returns the compilation id from the HRU result, or
     * INVALID_ID (-1) when the reply has none.
     */
    public static int getCompilationIdByHru(int appVersion, String query) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_QUERY, query);
        ResponseData stream = requestGetStream(URL_COMPILATION_ID_BY_HRU, builder);
        L.d(LOG_TAG_ANSWER, stream);
        HRU hru = getResponseResultObject(stream, HRU.class, null);
        return hru != null ? hru.id : INVALID_ID;
    }

    /**
     * A null result is read as false, so a failed check cannot be told apart from "not in the
     * queue".
     */
    public static boolean checkInQueue(int appVersion, int id, boolean isVideo) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_CHECK_QUEUE;
        } else {
            url = URL_COMPILATION_CHECK_QUEUE;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, id);
        ResponseData obj = requestGetStream(url, builder);
        final Boolean result = getResponseResultObject(obj, Boolean.class, null);
        return result != null && result;
    }

    /**
     * Removes the item by content_id and returns true only for an ok result. No listener is given,
     * so failures reach only the global checker.
     */
    public static boolean removeFromWatchHistory(int appVersion, int contentId) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_CONTENT_ID, contentId);
        ResponseData obj = requestPost(URL_REMOVE_FROM_HISTORY, builder);
        return isResponseResultOk(obj, URL_REMOVE_FROM_HISTORY + builder.build(), null);
    }

    /**
     * needToCache is false here, so this list is neither read from nor written to the cache,
     * although a lifetime is passed. needAvailable goes out as showunavailable.
     */
    public static ShortContentInfo[] getWatchHistory(final int appVersion,
                                                     final int from, final int to,
                                                     final int needAvailable, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        builder.putParam(PARAM_SHOWUNAVAILABLE, needAvailable);
        return requestShortContentInfosArray(URL_WATCH_HISTORY, builder, false, CONTENT_INFOS_DB_TIME, cache);
    }

    /**
     * Looks in the cache for up to five minutes (CONTENT_INFO_TIME) before fetching. A video and a
     * compilation with the same id get separate entries because their URLs differ. A null result
     * from the network is still handed to saveDataToCache.
     */
    public static ShortContentInfo getContentInfo(final int appVersion, final int id, final boolean isVideo, ICache cache) throws IOException {
        String url;
        ShortContentInfo result;
        if (isVideo) {
            url = URL_VIDEO_INFO;
        } else {
            url = URL_COMPILATION_INFO;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, id);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        result = getDataFromCache(url, builder, CONTENT_INFO_TIME, cache, ShortContentInfo.class, false);
        if (result == null) {
            ResponseData obj = requestGetStream(url, builder);
            result = getResponseResultObject(obj, ShortContentInfo.class, null);
            saveDataToCache(url, builder, result, cache, ShortContentInfo.class);
        }
        return result;
    }

    /**
     * Fetches the topic lists of three FAQ categories and merges them into one FaqInfo. The cache
     * is read and written under the first URL of the chosen group together with the shared
     * parameters.
     */
    public static FaqInfo getFaqObject(VersionInfo versionInfo, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        builder.putParam(PARAM_LIMIT, FAQ_JSON_SIZE_LIMIT);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(FaqInfo.class));
        // The token comes from VersionInfo, and LOG_MASKED_PARAMS_PATTERN masks its value in the
        // logs.
        builder.putParam(PARAM_ACCESS_TOKEN, versionInfo.userecho_token);
        String[] faqUrls;
        if (versionInfo.paywall) {
            faqUrls = new String[]{URL_FAQ_INTERNATIONAL_55, URL_FAQ_INTERNATIONAL_63, URL_FAQ_INTERNATIONAL_64};
        } else {
            faqUrls = new String[]{URL_FAQ_CATEGORY_20, URL_FAQ_CATEGORY_69, URL_FAQ_CATEGORY_70};
        }
        FaqInfo faqInfo = getDataFromCache(faqUrls[0], builder, FAQ_OBJECT_CACHE_TIME, cache, FaqInfo.class, false);
        if (faqInfo == null) {
            Collection<FaqInfo> faqInfos = new ArrayList<>();
            // The categories are read one after another with the same builder. A reply that fails
            // to parse is logged and skipped, and faqInfo keeps the last object that parsed.
            for (String faqUrl : faqUrls) {
                ResponseData obj = requestGetStream(faqUrl, builder);
                try {
                    faqInfo = JacksonJsoner.read(obj, FaqInfo.class);
                    faqInfos.add(faqInfo);
                } catch (Exception e) {
                    L.e(e);
                }
            }
            // The method throws only when no category parsed at all. Otherwise the object returned
            // is the last FaqInfo read, with its status and data overwritten below.
            if (faqInfos.isEmpty()) {
                throw new IOException("faq response is empty");
            } else {
                faqInfo.status = "success";
                // Details are keyed by header. A header found in two categories ends up once,
                // holding the detail from the category read later. HashMap keeps no insertion
                // order, so the merged array does not follow the server's order.
                Map<String, FaqInfoDetail> faqInfoDetailMap = new HashMap<>();
                for (FaqInfo info : faqInfos) {
                    if (!ArrayUtils.isEmpty(info.data)) {
                        for (FaqInfoDetail faqInfoDetail : info.data) {
                            faqInfoDetailMap.put(faqInfoDetail.header, faqInfoDetail);
                        }
                    }
                }
                // A set of replies that contains no details at all is treated the same as having
                // no reply.
                if (faqInfoDetailMap.isEmpty()) {
                    throw new IOException("faq response is empty");
                } else {
                    Collection<FaqInfoDetail> collection = faqInfoDetailMap.values();
                    faqInfo.data = collection.toArray(new FaqInfoDetail[collection.size()]);
                }
                saveDataToCache(faqUrls[0], builder, faqInfo, cache, FaqInfo.class);
            }
        }
        return faqInfo;
    }

    /**
     * Cached for an hour (PERSON_TIME) under the person URL with fields and id. After a network
     * miss the result is saved even when parsing gave null.
     */
    public static Person getPerson(int appVersion, int id, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(Person.class)).putParam(PARAM_ID, id);
        Person person = getDataFromCache(URL_PERSON_INFO, builder, PERSON_TIME, cache, Person.class, false);
        if (person == null) {
            ResponseData response = requestGetStream(URL_PERSON_INFO, builder);
            person = getResponseResultObject(response, Person.class, null);
            saveDataToCache(URL_PERSON_INFO, builder, person, cache, Person.class);
        }
        return person;
    }

    /**
     * A mixed search that returns ShortContentInfo and Person objects in server order, or null for
     * an empty query. Lookups go to the memory cache, then the disk array cache, then the network.
     * A fresh network result is saved to disk, and the final list is stored in memory under the
     * salted key.
     */
    public static List<Object> searchCommon(int appVersion, CharSequence query, String video_age, int from, int to, ICache cache) throws IOException {
        List<Object> result = null;
        if (!TextUtils.isEmpty(query)) {
            RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
            builder.putParam(PARAM_QUERY, query);
            builder.putParam(PARAM_FROM, from);
            builder.putParam(PARAM_TO, to);
            putIfNotEmpty(builder, PARAM_AGE, video_age);
            final String objectUrl = getCachedUrl(URL_SEARCH_COMMON, builder) + SEARCH_OBJ_KEY_SALT;
            Pair<Object, Boolean> pair = cache.getMemCachedObject(objectUrl, VIDEO_SEARCH_TIME);
            // A true second element marks the memory entry as outdated, and an outdated entry is
            // not used here.
            if ((pair != null) && (!pair.second)) {
                result = (List<Object>) pair.first;
            }
            if (result == null) {
                Object[] array = getDataArrayFromCache(URL_SEARCH_COMMON, builder, VIDEO_SEARCH_TIME, cache, Object.class, false);
                if (array == null) {
                    // The reply is parsed as a tree because its elements have different types.
                    // Each element's kind field selects the model class, and elements of any other
                    // kind are dropped.
                    ResponseData stream = requestGetStream(URL_SEARCH_COMMON, builder);
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode root = stream != null ? mapper.readTree(stream.getData()) : null;
                    if (root != null) {
                        result = new ArrayList<>();
                        for (Iterator<JsonNode> it = root.elements(); it.hasNext(); ) {
                            JsonNode one = it.next();
                            // one.get returns null for an element that has no kind field, so every
                            // element must carry one before asInt is called.
                            final int kind = one.get("kind").asInt();
                            // 1 и 2 - контент, 3 - персона
                            switch (kind) {
                                case 1:
                                case 2:
                                    result.add(JacksonJsoner.readObject(one.traverse(), one, ShortContentInfo.class));
                                    break;
                                case 3:
                                    Person person = JacksonJsoner.readObject(one.traverse(), one, Person.class);
                                    result.add(person);
                                    // Each person found triggers loadPersonVideos, which is one
                                    // more request per person unless the catalogue is cached. That
                                    // call fills person.videos before the list is stored.
                                    loadPersonVideos(appVersion, person, cache);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Saved with element class Object, so the disk entry keeps the mixed list
                        // exactly as built.
                        saveDataArrayToCache(URL_SEARCH_COMMON, builder, result.toArray(), cache, Object.class);
                    }
                } else {
                    // A disk hit is copied into a new ArrayList so that the memory cache holds a
                    // List, just as the network path produces.
                    result = new ArrayList<>();
                    Collections.addAll(result, array);
                }
                if (result != null) {
                    cache.saveObjectToMemCache(objectUrl, result);
                }
            }
        }
        return result;
    }

    /**
     * Results are cached for three hours. The query, age filter and range are all part of the
     * cache key, so each page is its own entry.
     */
    public static ShortContentInfo[] searchVideo(final int appVersion, final String query, final int from, final int to,
                                                 final String video_age, final ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        builder.putParam(PARAM_QUERY, query);
        putIfNotEmpty(builder, PARAM_AGE, video_age);
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        return requestShortContentInfosArray(URL_VIDEO_SEARCH, builder, true, VIDEO_SEARCH_TIME, cache);
    }

    /**
     * Cached for an hour. After a miss the fetched array is saved even when the request returned
     * null.
     */
    public static Person[] searchPerson(int appVersion, String query, int from, int to, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_QUERY, query);
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(Person.class));
        builder.putParam(PARAM_TO, to);
        Person[] result = getDataArrayFromCache(URL_PERSON_SEARCH, builder, PERSON_TIME, cache, Person.class, false);
        if (result == null) {
            result = requestTypedArray(URL_PERSON_SEARCH, builder, Person.class);
            saveDataArrayToCache(URL_PERSON_SEARCH, builder, result, cache, Person.class);
        }
        return result;
    }

    /**
     * This method never throws. A query shorter than two characters, or any exception on the way,
     * yields the shared empty array.
     */
    public static AutoCompleteItem[] getAutoComplete(final int appVersion, final CharSequence query, final String age, ICache cache) {
        AutoCompleteItem[] result;
        if (TextUtils.isEmpty(query) || query.length() < 2) {
            result = EMPTY_AUTO_COMPLETE_ITEMS;
        } else {
            RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
            builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(AutoCompleteItem.class));
            builder.putParam(PARAM_QUERY, query);
            putIfNotEmpty(builder, PARAM_AGE, age);
            try {
                // This cache overload takes no lifetime, so expiry is left to
                // ICache.getObjectArray.
                result = getDataArrayFromCache(URL_AUTOCOMPLETE, builder, cache, AutoCompleteItem.class, false);
                if (result == null) {
                    result = requestTypedArray(URL_AUTOCOMPLETE, builder, AutoCompleteItem.class);
                    if (!ArrayUtils.isEmpty(result)) {
                        // The LinkedHashMap keeps the first item for each title, in server order.
                        // For titles A, B, A, C the result is A, B, C, and this deduplicated array
                        // is what gets cached.
                        Map<String, AutoCompleteItem> deduplicatorMap = new LinkedHashMap<>();
                        for (int i = 0, resultLength = result.length; i < resultLength; i++) {
                            AutoCompleteItem item = result[i];
                            if (!deduplicatorMap.containsKey(item.title)) {
                                deduplicatorMap.put(item.title, item);
                            }
                        }
                        final Collection<AutoCompleteItem> values = deduplicatorMap.values();
                        result = values.toArray(new AutoCompleteItem[values.size()]);
                    }
                    saveDataArrayToCache(URL_AUTOCOMPLETE, builder, result, cache, AutoCompleteItem.class);
                }
            } catch (Exception e) {
                L.e(e);
                result = EMPTY_AUTO_COMPLETE_ITEMS;
            }
        }
        return result;
    }

    /**
     * @param person_id  - id персоны
     * @param cache      экземпляр кеша
     * @return см. VideoPersonBlock[]
     */
    public static VideoPersonBlock[] getVideoPerson(int appVersion, int person_id, ICache cache) throws IOException {
        // Fetches the person's catalogue blocks and caches them for an hour. loadPersonVideos
        // reads these blocks to choose sample titles.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(VideoPersonBlock.class));
        builder.putParam(PARAM_ID, person_id);
        VideoPersonBlock[] result = getDataArrayFromCache(URL_PERSON_CATOGUE, builder, PERSON_TIME, cache, VideoPersonBlock.class, false);
        if (result == null) {
            result = requestTypedArray(URL_PERSON_CATOGUE, builder, VideoPersonBlock.class);
            saveDataArrayToCache(URL_PERSON_CATOGUE, builder, result, cache, VideoPersonBlock.class);
        }
        return result;
    }

    /**
     * A page of favourites with showanavailbale fixed at 1. needToCache is false, so the cache is
     * bypassed.
     */
    public static ShortContentInfo[] getQueue(final int appVersion, final int from, final int to, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        builder.putParam(PARAM_SHOWANAVAILBALE, 1);
        return requestShortContentInfosArray(URL_QUEUE, builder, false, CONTENT_INFOS_DB_TIME, cache);
    }

    /**
     * Builds the catalogue filter and chooses between the popular and the general endpoint.
     * Boolean flags and zero-valued ints are omitted rather than sent as false or 0. Results are
     * cached for an hour under the full parameter set.
     */
    public static ShortContentInfo[] getCatalog(final int appVersion,
                                                final int from, final int to,
                                                final CharSequence sort, final int category,
                                                final int[] genres, final int yearFrom,
                                                final int yearTo, final int country,
                                                final boolean allowDownload,
                                                final boolean extendLocalization,
                                                final boolean allowSubtitles,
                                                final ICache cache,
                                                final ContentPaidType... paidTypes) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        L.d(LOG_TAG_PAID_TYPE + Arrays.toString(paidTypes) + LOG_SORT + sort);
        setPaidTypes(builder, paidTypes);
        if (allowDownload) {
            builder.putParam(PARAM_ALLOW_DOWNLOAD, allowDownload);
        }
        if (extendLocalization) {
            builder.putParam(PARAM_EXTEND_LOCALIZATION, extendLocalization);
        }
        if (allowSubtitles) {
            builder.putParam(PARAM_ALLOW_SUBTITLES, allowSubtitles);
        }
        if (country != 0) {
            builder.putParam(PARAM_COUNTRY, country);
        }
        final String url;
        // The popular endpoint is used when sort is empty, or when sort is pop and there is at
        // most one genre. For sort pop with genres {5}, the URL is URL_POPULAR and no sort is
        // sent. For pop with {5, 7}, it is URL_CATALOGUE with sort=pop.
        if (TextUtils.isEmpty(sort) || ("pop".equals(sort) && (genres == null || genres.length <= 1))) {
            url = URL_POPULAR;
        } else {
            url = URL_CATALOGUE;
            builder.putParam(PARAM_SORT, sort);
        }
        // Each genre becomes its own genre parameter. A list containing 0 or -1, such as {4, 0},
        // sends no genre at all and falls back to category when category is above 0. A null or
        // empty list falls back the same way.
        if ((genres != null) && (genres.length > 0 && ArrayUtils.indexOf(genres, 0) < 0 && ArrayUtils.indexOf(genres, -1) < 0)) {
            for (int i = 0, genresLength = genres.length; i < genresLength; i++) {
                int genre = genres[i];
                builder.putParam(PARAM_GENRE, genre);
            }
        } else if (category > 0) {
            builder.putParam(PARAM_CATEGORY, category);
        }
        if (yearFrom != 0) {
            builder.putParam(PARAM_YEAR_FROM, yearFrom);
        }
        if (yearTo != 0) {
            builder.putParam(PARAM_YEAR_TO, yearTo);
        }
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        return requestShortContentInfosArray(url, builder, true, CATALOG_TIME, cache);
    }

    /**
     * Handles values parsed from a deep link. Sort pop selects the popular endpoint whatever the
     * genres are, and an empty sort is simply omitted. Genres are sent only when the first element
     * is non-zero. Zero means "not set" for every numeric filter, so a negative category is still
     * sent.
     */
    public static ShortContentInfo[] getCatalogFromUrlScheme(int appVersion, int from, int to, String sort, int category, int[] genres, int yearFrom, int yearTo,
                                                             int country, ContentPaidType[] paidTypes, int age,  int metaGenre, int gender,
                                                             int hdAvailable, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        final String url;
        if (!ArrayUtils.isEmpty(paidTypes)) {
            for (ContentPaidType type : paidTypes) {
                // Each type must map to a non-empty name in PARAMS_PAID_TYPE, and Assert checks
                // this before the parameter is added.
                final String paidType = PARAMS_PAID_TYPE.get(type.ordinal());
                Assert.assertFalse(TextUtils.isEmpty(paidType));
                builder.putParam(PARAM_PAID_TYPE, paidType);
            }
        }
        if (country != 0) {
            builder.putParam(PARAM_COUNTRY, country);
        }
        if ("pop".equals(sort)) {
            url = URL_POPULAR;
        } else {
            url = URL_CATALOGUE;
            putIfNotEmpty(builder, PARAM_SORT, sort);
        }
        if ((genres != null) && (genres.length > 0) && (genres[0] != 0)) {
            for (int i = 0, genresLength = genres.length; i < genresLength; i++) {
                int genre = genres[i];
                builder.putParam(PARAM_GENRE, genre);
            }
        } else if (category != 0) {
            builder.putParam(PARAM_CATEGORY, category);
        }
        if (yearFrom != 0) {
            builder.putParam(PARAM_YEAR_FROM, yearFrom);
        }
        if (yearTo != 0) {
            builder.putParam(PARAM_YEAR_TO, yearTo);
        }
        if (metaGenre != 0) {
            builder.putParam(PARAM_META_GENRE, metaGenre);
        }
        if (gender != 0) {
            builder.putParam(PARAM_GENDER, gender);
        }
        if (hdAvailable != 0) {
            builder.putParam(PARAM_HD_AVAILABLE, hdAvailable);
        }
        if (age != 0) {
            builder.putParam(PARAM_AGE, age);
        }
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        final ShortContentInfo[] data = requestShortContentInfosArray(url, builder, true, CATALOG_TIME, cache);
        return data;
    }

    public static Video[] videosFromCompilation(final int appVersion, final int compilationId, final int season,
                                                final int from, final int to, final ICache cache) throws IOException {
        // Passing INVALID_ID as season sends no season filter. The list is cached for an hour
        // under id, season, range and fields.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, compilationId);
        if (season != INVALID_ID) {
            builder.putParam(PARAM_SEASON, season);
        }
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(Video.class));
        Video[] videos = getDataArrayFromCache(URL_VIDEO_FROM_COMPILATION, builder, VIDEO_FROM_COMPILATION_TIME, cache, Video.class, false);
        if (videos == null) {
            videos = requestTypedArray(URL_VIDEO_FROM_COMPILATION, builder, Video.class);
            saveDataArrayToCache(URL_VIDEO_FROM_COMPILATION, builder, videos, cache, Video.class);
        }
        return videos;
    }

    /**
     * The ok flag from requestPostObject is discarded, but error objects still reach the global
     * checker.
     */
    public static void rate(int appVersion, int id, boolean isVideo, int rate_value) throws IOException {
        String url;
        if (isVideo) {
            url = URL_RATE_VIDEO;
        } else {
            url = URL_RATE_COMPILATION;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, id);
        builder.putParam(PARAM_RATE, rate_value);
        requestPostObject(url, builder);
    }

    public static PersonsPack[] getContentPersons(final int appVersion, final int contentId, final boolean isVideo, ICache cache) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_PERSONS;
        } else {
            url = URL_COMPILATION_PERSONS;
        }
        // The cache overload used here takes no lifetime. After a miss the fetched array is saved
        // even if it is null.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, contentId);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(PersonsPack.class));
        PersonsPack[] packs = getDataArrayFromCache(url, builder, cache, PersonsPack.class, false);
        if (packs == null) {
            packs = requestTypedArray(url, builder, PersonsPack.class);
            saveDataArrayToCache(url, builder, packs, cache, PersonsPack.class);
        }
        return packs;
    }

    /**
     * Writes the award and nomination counts into the given FullContentInfo instead of returning
     * them. If the reply parses to null, both fields keep their previous values and nothing is
     * cached. The reply is read with JacksonJsoner.read, so an error object never reaches
     * checkErrors.
     */
    public static void requestAwardCount(final int appVersion, final FullContentInfo compilationInfo, ICache cache) throws IOException {
        String url;
        if (compilationInfo.isVideo) {
            url = URL_AWARDS_COUNT;
        } else {
            url = URL_COMPILATION_AWARDS_COUNT;
        }
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, compilationInfo.id);
        AwardCount awardCount = getDataFromCache(url, builder, AWARDS_DB_TIME, cache, AwardCount.class, false);
        if (awardCount == null) {
            ResponseData obj = requestGetStream(url, builder);
            awardCount = JacksonJsoner.read(obj, AwardCount.class);
            if (awardCount != null) {
                compilationInfo.countAwards = awardCount.awards;
                compilationInfo.countNominations = awardCount.nominations;
                saveDataToCache(url, builder, awardCount, cache, AwardCount.class);
            }
        } else {
            compilationInfo.countAwards = awardCount.awards;
            compilationInfo.countNominations = awardCount.nominations;
        }
    }

    public static ContentAward[] getContentAwards(final int appVersion, final int compilationId, boolean isVideo, ICache cache) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_AWARDS;
        } else {
            url = URL_COMPILATION_AWARDS;
        }
        // Cached without an explicit lifetime under the endpoint and id.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, compilationId);
        ContentAward[] awards = getDataArrayFromCache(url, builder, cache, ContentAward.class, false);
        if (awards == null) {
            awards = requestTypedArray(url, builder, ContentAward.class);
            saveDataArrayToCache(url, builder, awards, cache, ContentAward.class);
        }
        return awards;
    }

    public static ContentReview[] getContentReviews(final int appVersion, final int compilationId, boolean isVideo, final int limit, final ICache cache) throws IOException {
        String url;
        if (isVideo) {
            url = URL_VIDEO_REVIEWS;
        } else {
            url = URL_COMPILATION_REVIEWS;
        }
        // limit is part of the cache key, so the same content requested with a different limit is
        // a separate entry.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, compilationId);
        builder.putParam(PARAM_LIMIT, limit);
        ContentReview[] reviews = getDataArrayFromCache(url, builder, cache, ContentReview.class, false);
        if (reviews == null) {
            reviews = requestTypedArray(url, builder, ContentReview.class);
            saveDataArrayToCache(url, builder, reviews, cache, ContentReview.class);
        }
        return reviews;
    }

    public static Promo[] getPromo(final int appVersion, final int site_section, final int from,
                                   final int to, final ShortContentInfo.PaidClass paidClass, ICache cache) throws IOException {
        // paidClass supplies the paid_type list, and show_adv=0 is added when it does not include
        // AVOD. Promos are cached for 15 minutes (PROMOS_DB_TIME).
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        builder.putParam(PARAM_SITE_SECTION, site_section);
        setPaidTypes(builder, paidClass.ContentPaidTypes);
        if (!paidClass.hasPaidType(ContentPaidType.AVOD)) {
            builder.putParam(PARAM_SHOW_ADV, 0);
        }
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(Promo.class));
        Promo[] promos = getDataArrayFromCache(URL_PROMO, builder, PROMOS_DB_TIME, cache, Promo.class, false);
        if (promos == null) {
            promos = requestTypedArray(URL_PROMO, builder, Promo.class);
            saveDataArrayToCache(URL_PROMO, builder, promos, cache, Promo.class);
        }
        return promos;
    }

    /**
     * @param appVersion the version of application that is doing request
     * @param cache used to avoid excessive requests
     * @return list of categories, without ero genres
     */
    public static Category[] getCategories(final int appVersion, final ICache cache) throws IOException {
        // Genres for which Genre.isEro returns true are removed before the array is cached, so
        // both fresh and cached results come back filtered. A null array is neither filtered nor
        // cached.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        Category[] categories = getDataArrayFromCache(URL_CATEGORIES, builder, CATEGORIES_TIME, cache, Category.class, false);
        if (categories == null) {
            categories = requestTypedArray(URL_CATEGORIES, builder, Category.class);
            if (categories != null) {
                for (int i = 0, categoriesLength = categories.length; i < categoriesLength; i++) {
                    Category category = categories[i];
                    if (category.genres != null) {
                        Collection<Genre> genres = new ArrayList<>(category.genres.length);
                        for (Genre genre : category.genres) {
                            if (!Genre.isEro(genre.id)) {
                                genres.add(genre);
                            }
                        }
                        category.genres = genres.toArray(new Genre[genres.size()]);
                    }
                }
                saveDataArrayToCache(URL_CATEGORIES, builder, categories, cache, Category.class);
            }
        }
        return categories;
    }

    /**
     * @param appVersion the version of application that is doing request
     * @param cache used to avoid excessive requests
     * @return list of countries
     */
    public static Country[] getCountries(final int appVersion, final ICache cache) throws IOException {
        // The reply wraps the list in CountryResponse. Only a parsed wrapper is unwrapped and
        // cached; otherwise the method returns null.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        Country[] countries = getDataArrayFromCache(URL_COUNTRIES, builder, COUNTRIES_TIME, cache, Country.class, false);
        if (countries == null) {
            ResponseData response = requestGetStream(URL_COUNTRIES, builder);
            CountryResponse countryResponse = getResponseResultObject(response, CountryResponse.class, null);
            if (countryResponse != null) {
                countries = countryResponse.getCountries();
                saveDataArrayToCache(URL_COUNTRIES, builder, countries, cache, Country.class);
            }
        }
        return countries;
    }

    public static PhoneCode[] getPhoneCodes(final int appVersion, final boolean onlyIviAvailable, final ICache cache) throws IOException {
        // Follows the same flow as getCountries against the phone-code endpoint. The availability
        // flag is part of the cache key.
        final RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_IVI_AVAILABLE, onlyIviAvailable);
        PhoneCode[] countries = getDataArrayFromCache(URL_COUNTRIES_WITH_PHONE_CODES, builder, COUNTRIES_TIME, cache, PhoneCode.class, false);
        if (countries == null) {
            final ResponseData response = requestGetStream(URL_COUNTRIES_WITH_PHONE_CODES, builder);
            final PhoneCodeResponse countryResponse = getResponseResultObject(response, PhoneCodeResponse.class, null);
            if (countryResponse != null) {
                countries = countryResponse.getPhoneCodes();
                saveDataArrayToCache(URL_COUNTRIES_WITH_PHONE_CODES, builder, countries, cache, PhoneCode.class);
            }
        }
        return countries;
    }

    /**
     * Lets callers read an array cached by requestShortContentInfosArray. The builder must carry
     * exactly the parameters used when the array was saved, fields included, or the key will not
     * match.
     */
    public static ShortContentInfo[] getContentInfosFromCache(final String cacheUrl, final RequestBuilder builder, final long time, ICache cache) {
        return getDataArrayFromCache(cacheUrl, builder, time, cache, ShortContentInfo.class, false);
    }

    /**
     * Returns true only for an ok result. Errors go to both the global checker and the listener.
     */
    public static boolean resetPassword(int appVersion, String email, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_EMAIL, email);
        ResponseData obj = requestPost(URL_RESET_PASSWORD, builder);
        return isResponseResultOk(obj, URL_RESET_PASSWORD + builder.build(), l);
    }

    /**
     * Returns the raw reply instead of parsing it, so the caller extracts the session or the error
     * itself. The password travels in the POST body and is masked in the logs.
     */
    public static ResponseData register(int appVersion, String email, String password, boolean subscribe) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_EMAIL, email);
        builder.putParam(PARAM_PASSWORD, password);
        builder.putParam(PARAM_SUBSCRIBE, subscribe);
        final ResponseData obj = requestPost(URL_REGISTRATION, builder);
        L.d(LOG_TAG_JSONOBJECT, obj);
        return obj;
    }

    public static ShortContentInfo[] getLastWatchedItems(int appVersion, int from, int to, ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        // A negative from and a to of 0 or less are left out of the request.
        if (from >= 0) {
            builder.putParam(PARAM_FROM, from);
        }
        if (to > 0) {
            builder.putParam(PARAM_TO, to);
        }
        return requestShortContentInfosArray(URL_LAST_WATCHED_ITEMS, builder, false, CONTENT_INFOS_DB_TIME, cache);
    }

    /**
     * params is sent unchanged as a JSON body. requestPost returns a ResponseData rather than
     * null, so getErrMsg always has an object to act on.
     */
    public static ResponseData sendGrootTrack(String params) throws IOException {
        ResponseData stream = requestPost(URL_GROOT_TRACK, params, APPLICATION_JSON);
        L.d(LOG_TAG_GROOT_TRACK_RESULT, stream.getErrMsg());
        return stream;
    }

    /**
     * code becomes the last path segment of the postback URL. The caller supplies the whole
     * builder, and the reply is only logged.
     */
    public static void sendCpa(String code, RequestBuilder builder) throws IOException {
        final String cpaUrl = URL_CPA + code;
        ResponseData stream = requestGetStream(cpaUrl, builder);
        L.d(LOG_TAG_RESPONSE_CPA, stream);
    }

    /**
     * Returns 0 when the reply holds no integer result, so "no watch time" and a failed request
     * look the same.
     */
    public static int getVideoWatchtime(final int appVersion, final int videoId) throws IOException {
        int result = 0;
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, videoId);
        ResponseData stream = requestGetStream(URL_VIDEO_WATCHTIME, builder);
        L.d(LOG_TAG_RESPONSE, stream);
        Integer integer = getResponseResultObject(stream, Integer.class, null);
        if (integer != null) {
            result = integer;
        }
        return result;
    }

    /**
     * Keeps only entries for this compilation that have a non-zero id. A null array becomes the
     * shared empty array, so this method never returns null.
     */
    public static CompilationWatchtime[] getCompilationWatchtimes(final int appVersion, final int compilationId) throws IOException {
        CompilationWatchtime[] result = null;
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, compilationId);
        CompilationWatchtime[] allTimes = requestTypedArray(URL_COMPILATION_WATCHTIME, builder, CompilationWatchtime.class);
        if (allTimes != null) {
            final int length = allTimes.length;
            Collection<CompilationWatchtime> filtered = new ArrayList<>(length);
            for (CompilationWatchtime watchtime : allTimes) {
                if (watchtime.compilation == compilationId && watchtime.id != 0) {
                    filtered.add(watchtime);
                }
            }
            final int filteredLength = filtered.size();
            result = filtered.toArray(new CompilationWatchtime[filteredLength]);
        }
        if (result == null) {
            result = EMPTY_COMPILATION_WATCHTIMES;
        }
        return result;
    }

    /**
     * Both property getters share requestProperties; only the endpoint differs.
     */
    public static Property[] getVideoProperties(int appVersion, int id) throws IOException {
        return requestProperties(appVersion, URL_VIDEO_PROPERTIES, id);
    }

    public static Property[] getCompilationProperties(int appVersion, int id) throws IOException {
        return requestProperties(appVersion, URL_COMPILATION_PROPERTIES, id);
    }

    public static SupportInfo getSupportInfo(final int appVersion, final ICache cache) throws IOException {
        // app_version is put by hand rather than through AppVersionSetter, so sGlobalCustomSetter
        // is not applied to this request. The reply is cached for five minutes and saved even when
        // it is null.
        RequestBuilder builder = new RequestBuilder(SESSION_SETTER, USER_AB_BUCKET_SETTER);
        builder.putParam(PARAM_APP_VERSION, appVersion);
        SupportInfo supportInfo = getDataFromCache(URL_SUPPORT_PHONE, builder, CONTENT_INFO_TIME, cache, SupportInfo.class, false);
        if (supportInfo == null) {
            ResponseData response = requestGetStream(URL_SUPPORT_PHONE, builder);
            supportInfo = getResponseResultObject(response, SupportInfo.class, null);
            saveObjectToCache(URL_SUPPORT_PHONE, builder, cache, supportInfo, SupportInfo.class);
        }
        return supportInfo;
    }

    /**
     * The reply is parsed with JacksonJsoner.read directly, so an error object is not passed to
     * checkErrors; getNotifications reads its array the same way.
     */
    public static NotificationsCount getNotificationsCount(final int appVersion) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_TYPE, NOTIFICATIONS_SEND_TYPE_ID);
        ResponseData response = requestGetStream(URL_NOTIFICATIONS_COUNT, builder);
        final NotificationsCount count = JacksonJsoner.read(response, NotificationsCount.class);
        return count;
    }

    public static Notification[] getNotifications(final int appVersion, final int from, final int to) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_TYPE, NOTIFICATIONS_SEND_TYPE_ID);
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        ResponseData response = requestGetStream(URL_NOTIFICATIONS, builder);
        return JacksonJsoner.readArray(response, Notification.class);
    }

    public static void readNotifications(final int appVersion, final int grootId, final Iterable<String> notificationIds) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_TYPE, NOTIFICATIONS_SEND_TYPE_ID);
        builder.putParam(PARAM_SUBSITE_ID, grootId);
        builder.putParam(PARAM_TYPE, NOTIFICATIONS_SEND_TYPE_ID);
        // Each notification id becomes its own id parameter. All parameters end up in the URL, and
        // the POST then carries an empty RequestBuilder as its body.
        for (String ids : notificationIds) {
            builder.putParam(PARAM_ID, ids);
        }
        final String url = URL_NOTIFICATIONS_READ + builder.build();
        // параметры передаются в url, тело запроса пустое
        requestPostObject(url, new RequestBuilder());
    }

    public static NotificationsControlData[] loadNotificationsControlData(final int appVersion) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        return requestTypedArray(URL_NOTIFICATIONS_CONTROL_LIST, builder, NotificationsControlData.class);
    }

    public static void sendNotificationsControlData(final int appVersion, final int messageCategoryId,
                                                    final int deliveryCategoryId, final int state) throws IOException {
        // The category ids and the default parameters travel in the URL query, while state alone
        // is form-encoded in the body. The reply is not inspected.
        final RequestBuilder requestParams = new RequestBuilder(getDefaultParamSetters(appVersion))
                .putParam(PARAM_MESSAGE_CATEGORY_ID, messageCategoryId)
                .putParam(PARAM_DELIVERY_CATEGORY_ID, deliveryCategoryId);
        final String requestUrl = URL_NOTIFICATIONS_CONTROL + requestParams.build();
        final RequestBuilder postParams = new RequestBuilder().putParam(PARAM_STATE, state);
        final String postBody = postParams.buildPost();
        requestPost(requestUrl, postBody, APPLICATION_X_WWW_FORM_URLENCODED);
    }

    /**
     * Chooses up to three sample titles for a person from its catalogue blocks and stores them in
     * person.videos. Blocks 6 and 3 feed the main list and any other block feeds the reserve, each
     * block adding at most three titles. The loop stops completely, rather than skipping, when a
     * main block arrives and the main list already holds three titles. It also stops when any
     * other block arrives and either list already holds three.
     */
    public static void loadPersonVideos(final int appVersion, final Person person, final ICache cache) throws IOException {
        List<String> titles = new ArrayList<>();
        Collection<String> reserveTitles = new ArrayList<>();
        final VideoPersonBlock[] videoPerson = getVideoPerson(appVersion, person.id, cache);
        if (!ArrayUtils.isEmpty(videoPerson)) {
            for (VideoPersonBlock block : videoPerson) {
                // блоки 6 и 3 идут в основной список, остальные - в резерв
                if (block.id == 6 || block.id == 3) {
                    if (!ArrayUtils.isEmpty(block.catalogue)) {
                        if (titles.size() >= DEFAULT_VIDEOS_SIZE) {
                            break;
                        } else {
                            for (int i = 0; i < Math.min(block.catalogue.length, DEFAULT_VIDEOS_SIZE); i++) {
                                titles.add(block.catalogue[i].title);
                            }
                        }
                    }
                } else {
                    if (!ArrayUtils.isEmpty(block.catalogue)) {
                        if (titles.size() >= DEFAULT_VIDEOS_SIZE || reserveTitles.size() >= DEFAULT_VIDEOS_SIZE) {
                            break;
                        } else {
                            for (int i = 0; i < Math.min(block.catalogue.length, DEFAULT_VIDEOS_SIZE); i++) {
                                reserveTitles.add(block.catalogue[i].title);
                            }
                        }
                    }
                }
            }
        }
        // Reserve titles only follow the main ones. Blocks [1: a, b] then [3: c] give main [c] and
        // reserve [a, b], so the result is c, a, b.
        if (titles.size() < DEFAULT_VIDEOS_SIZE) {
            titles.addAll(reserveTitles);
        }
        // The main list can grow past three, for example 1 + 3 = 4 when a one-title block is
        // followed by a larger one, and the reserve can reach five. The result is therefore cut to
        // DEFAULT_VIDEOS_SIZE here.
        final int count = Math.min(titles.size(), DEFAULT_VIDEOS_SIZE);
        person.videos = titles.subList(0, count).toArray(new String[count]);
    }

    /**
     * Writes app_version and then runs sGlobalCustomSetter if one is set, reading that field each
     * time the setter runs. The constructor is private, so instances are created only inside
     * Requester.
     */
    public static class AppVersionSetter implements RequestBuilder.RequestParamSetter {

        private final int mAppVersion;

        private AppVersionSetter(final int appVersion) {
            mAppVersion = appVersion;
        }

        @Override
        public void setParam(final RequestBuilder requestBuilder) {
            requestBuilder.putParam(PARAM_APP_VERSION, mAppVersion);
            if (sGlobalCustomSetter != null) {
                sGlobalCustomSetter.setParam(requestBuilder);
            }
        }
    }

    /**
     * Returns a new array on each call, in the order app version, session, A/B bucket.
     */
    public static RequestBuilder.RequestParamSetter[] getDefaultParamSetters(final int appVersion) {
        return new RequestBuilder.RequestParamSetter[]{new AppVersionSetter(appVersion), SESSION_SETTER, USER_AB_BUCKET_SETTER};
    }

    /**
     * Builds the code-to-error table on first use from RequestRetrier.MapiError.values(), keyed by
     * ErrorCode, and reuses it afterwards. A code with no entry yields ERROR_UNKNOWN. If two
     * constants share a code, the one declared later wins.
     */
    public static RequestRetrier.MapiError getMapiError(final int errorCode) {
        SparseArray<RequestRetrier.MapiError> mapiErrors = sMapiErrors;
        if (mapiErrors == null) {
            mapiErrors = new SparseArray<>();
            RequestRetrier.MapiError[] errors = RequestRetrier.MapiError.values();
            for (int i = 0; i < errors.length; i++) {
                mapiErrors.put(errors[i].ErrorCode, errors[i]);
            }
            sMapiErrors = mapiErrors;
        }
        return mapiErrors.get(errorCode, RequestRetrier.MapiError.ERROR_UNKNOWN);
    }

    /**
     * An implementation receives every error object parsed from a reply, together with the request
     * URL and the caller's listener, which may be null. It is installed through setSessionChecker.
     */
    public interface MapiErrorChecker {
        void check(ErrorObject errorObject, String requestUrl, RequestRetrier.ErrorListener l);
    }

    /**
     * The current checker. While it is null, checkErrors does nothing. authorizeVerimatrix moves
     * it into sTempChecker for the duration of its calls.
     */
    private static MapiErrorChecker sChecker = null;

    public static void checkErrors(ErrorObject errorObject, String requestUrl) {
        checkErrors(errorObject, requestUrl, null);
    }

    private static void checkErrors(ErrorObject errorObject, String requestUrl, RequestRetrier.ErrorListener l) {
        if (sChecker != null) {
            sChecker.check(errorObject, requestUrl, l);
        }
    }

    /**
     * SESSION_SETTER calls this interface; a null or empty return leaves the session parameter
     * out.
     */
    public interface UserSessionProvider {
        String provideSession();
    }

    /**
     * getCollections uses this callback. It polls isStopped before each collection and ignores the
     * boolean returned by proceedOnCollectionLoaded.
     */
    public interface CollectionLoadedListener {
        /**
         * Calls every time as collection has been loaded.
         *
         * @param collectionInfo - loaded collection
         */
        boolean proceedOnCollectionLoaded(CollectionInfo collectionInfo);

        /**
         * Method is called when requested collections exist and all of them has been loaded
         *
         * @param collectionInfos - loaded collections
         */
        void onAllCollectionsLoaded(CollectionInfo[] collectionInfos);

        boolean isStopped();
    }

    public static VersionInfo getVersionInfo(int appVersion, String deviceType, String sourceDeviceType) throws IOException {
        // sourceDeviceType goes out as the uid parameter.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_DEVICE, deviceType);
        builder.putParam(PARAM_UID, sourceDeviceType);
        final ResponseData stream = requestGetStream(URL_APP_VERSION_INFO, builder);
        return getResponseResultObject(stream, VersionInfo.class, null);
    }

    /**
     * Saves with no suffix. The key is the same URL-plus-parameters string the readers compute, so
     * saving and reading must use builders with identical parameters.
     */
    private static <T> void saveDataArrayToCache(final String url, final RequestBuilder builder, T[] result, ICache cache, final Class<?> clazz) throws UnsupportedEncodingException {
        saveDataArrayToCache(url, null, builder, result, cache, clazz);
    }

    /**
     * suffix is passed to ICache.saveObject unchanged.
     */
    public static <T> void saveDataArrayToCache(final String url, final String suffix, final RequestBuilder builder, T[] result, ICache cache, final Class<?> clazz) {
        final String cachedUrl = getCachedUrl(url, builder);
        cache.saveObject(cachedUrl, suffix, result, clazz);
    }

    /**
     * Replaces the global checker. If this is called while authorizeVerimatrix is running, the
     * assignment is overwritten when that method restores sTempChecker.
     */
    public static void setSessionChecker(MapiErrorChecker checker) {
        sChecker = checker;
    }

    public static CollectionInfo getCollectionInfo(final int appVersion, final int collectionId, final ICache cache) throws IOException {
        // This lookup is not cached; it is fetched on every call.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, collectionId);
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        ResponseData stream = requestGetStream(URL_COLLECTIONINFO, builder);
        return getResponseResultObject(stream, CollectionInfo.class, null);
    }

    public static CollectionInfo[] getCollections(final int appVersion, final int from,
                                                  final int to, final String scenario, final CharSequence sort,
                                                  final int category, final int[] genres,
                                                  final ContentPaidType[] paidTypes,
                                                  final ICache cache,
                                                  final CollectionLoadedListener listener,
                                                  final int collectionItemsCount,
                                                  final String collectionSort,
                                                  final int contentId, final int compilationId,
                                                  boolean purchasable) throws IOException {
        // Fetches the collection list, which is cached for five minutes but only when non-empty.
        // When collectionItemsCount is positive, it then loads the first page of each collection
        // in order. The filter values are copied onto every CollectionInfo so that
        // loadCollectionPage can rebuild the same request for later pages.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        setPaidTypes(builder, paidTypes);
        if (!TextUtils.isEmpty(scenario)) {
            builder.putParam(PARAM_SCENARIO, scenario);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.putParam(PARAM_SORT, sort);
        }
        // Genres -1 and 0 are skipped, and category is sent only when no real genre was. Genres
        // {0} with category 7 send cont_category=7, while genres {0, 12} send only cont_genre=12.
        // A category of 0 still passes the != -1 test.
        boolean genrePut = false;
        if (genres != null && genres.length > 0) {
            for (int genre : genres) {
                if (genre != -1 && genre != 0) {
                    builder.putParam(PARAM_CONT_GENRE, genre);
                    genrePut = true;
                }
            }
        }
        if (!genrePut && category != -1) {
            builder.putParam(PARAM_CONT_CATEGORY, category);
        }
        // contentId takes precedence over compilationId, and purchasable is sent only together
        // with one of them.
        if (contentId != -1) {
            builder.putParam(PARAM_CONTENT_ID, contentId);
            builder.putParam(PARAM_PURCHASABLE, purchasable);
        } else if (compilationId != -1) {
            builder.putParam(PARAM_COMPILATION_ID, compilationId);
            builder.putParam(PARAM_PURCHASABLE, purchasable);
        }
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(CollectionInfo.class));
        final String cacheUrl = URL_COLLECTIONS;
        CollectionInfo[] collections = getDataArrayFromCache(cacheUrl, builder, COLLECTIONS_CACHE_TIME, cache, CollectionInfo.class, false);
        // An empty cached array counts as a miss, and an empty or null fetch is not saved, so
        // empty lists are requested again on every call.
        if (ArrayUtils.isEmpty(collections)) {
            collections = requestTypedArray(cacheUrl, builder, CollectionInfo.class);
            if (!ArrayUtils.isEmpty(collections)) {
                saveDataArrayToCache(cacheUrl, builder, collections, cache, CollectionInfo.class);
            }
        }
        if (!ArrayUtils.isEmpty(collections) && collectionItemsCount > 0) {
            for (int i = 0; i < collections.length; i++) {
                final CollectionInfo collectionInfo = collections[i];
                if (listener != null) {
                    // When the listener reports stopped, the method returns null and
                    // onAllCollectionsLoaded is not called.
                    if (listener.isStopped()) {
                        return null;
                    }
                }
                collectionInfo.Scenario = scenario;
                collectionInfo.Genres = genres;
                collectionInfo.Category = category;
                collectionInfo.PaidTypes = paidTypes;
                collectionInfo.Sort = collectionSort;
                collectionInfo.PageSize = collectionItemsCount;
                // Page 0 of each collection is loaded synchronously on the calling thread. An
                // IOException leaves that collection without content, but it is still reported to
                // the listener.
                try {
                    loadCollectionPage(collectionInfo, 0, appVersion, cache);
                } catch (IOException e) {
                    // a page that fails to load is skipped
                }
                if (listener != null) {
                    listener.proceedOnCollectionLoaded(collectionInfo);
                }
            }
            if (listener != null) {
                listener.onAllCollectionsLoaded(collections);
            }
            return collections;
        }
        return collections;
    }

    /**
     * Loads one page of a collection into it and advances LastLoadedPage. It returns immediately
     * while IsLoading is set, or once CanLoadElse has been cleared by an earlier empty page.
     */
    public static void loadCollectionPage(final CollectionInfo collectionInfo, final int page, final int appVersion, final ICache cache) throws IOException {
        if (collectionInfo.IsLoading) return;
        // With LastLoadedPage at 2, a request for page 2 or any lower page returns here; the same
        // holds against LoadingPage.
        if (collectionInfo.LastLoadedPage >= page || collectionInfo.LoadingPage >= page) return;
        if (!collectionInfo.CanLoadElse) return;

        // The range is inclusive: page 2 with PageSize 10 gives from 20 and to 29.
        final int from = page * collectionInfo.PageSize;
        final int to = from + collectionInfo.PageSize - 1;
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_ID, collectionInfo.id);
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);
        setPaidTypes(builder, collectionInfo.PaidTypes);
        if (!TextUtils.isEmpty(collectionInfo.Scenario)) {
            builder.putParam(PARAM_SCENARIO, collectionInfo.Scenario);
        }
        if (!TextUtils.isEmpty(collectionInfo.Sort)) {
            builder.putParam(PARAM_SORT, collectionInfo.Sort);
        }
        // Uses the same genre rule as getCollections but with the genre and category parameter
        // names, and category is sent only when it is positive.
        boolean genrePut = false;
        if (collectionInfo.Genres != null && collectionInfo.Genres.length > 0) {
            for (int genre : collectionInfo.Genres) {
                if (genre != -1 && genre != 0) {
                    builder.putParam(PARAM_GENRE, genre);
                    genrePut = true;
                }
            }
        }
        if (!genrePut && collectionInfo.Category > 0) {
            builder.putParam(PARAM_CATEGORY, collectionInfo.Category);
        }
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        ShortContentInfo[] collectionContent = getDataArrayFromCache(URL_COLLECTION_CATALOG, builder, COLLECTION_CATALOG_CACHE_TIME, cache, ShortContentInfo.class, false);
        // A cached empty array is treated as a miss, and only non-empty pages are saved.
        if (collectionContent == null || collectionContent.length <= 0) {
            collectionContent = requestTypedArray(URL_COLLECTION_CATALOG, builder, ShortContentInfo.class);
            if (collectionContent != null && collectionContent.length > 0) {
                saveDataArrayToCache(URL_COLLECTION_CATALOG, builder, collectionContent, cache, ShortContentInfo.class);
            }
        }
        if (!ArrayUtils.isEmpty(collectionContent)) {
            collectionInfo.addContent(collectionContent);
        } else {
            // An empty page clears CanLoadElse, which stops every further call for this
            // collection.
            collectionInfo.CanLoadElse = false;
        }
        // LastLoadedPage is set even when the page came back empty, so the same page is not
        // requested again.
        collectionInfo.LastLoadedPage = page;
    }

    /**
     * Sends a GET with no error listener and returns null for any reply code other than 200.
     */
    public static ResponseData requestGetStream(final String url, final RequestBuilder requestBuilder) throws IOException {
        return requestGetStream(url, requestBuilder, null);
    }

    /**
     * Appends the built parameters to the URL and opens the connection with the user agent and the
     * 10-second connect and read limits. A 200 reply has its body wrapped in ResponseData. Any
     * other code yields null and is reported to the listener as SERVER_RESPONSE_ERROR with the
     * numeric code. Only successful GETs are recorded in AppLogger.
     */
    private static ResponseData requestGetStream(String urlAdr, RequestBuilder requestBuilder, RequestRetrier.ErrorListener l) throws IOException {
        ResponseData result = null;
        final String postString = requestBuilder.build();
        // The masked form is computed once and used for both the debug line and the app log entry,
        // so password, access_token and access_token_secret appear there as ***.
        final String loggedParams = maskLoggedParams(postString);
        L.d(LOG_TAG_URL, urlAdr, loggedParams);
        final long currentTime = System.currentTimeMillis();
        final HttpURLConnection httpConnection = createConnection(urlAdr + postString);
        httpConnection.setRequestProperty(PARAM_USER_AGENT, AndroidConstants.USER_AGENT);
        httpConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        httpConnection.setReadTimeout(CONNECTION_READ_TIMEOUT_MILLIS);
        httpConnection.connect();
        final int responseCode = httpConnection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            if (l != null) {
                l.onError(RequestRetrier.MapiError.SERVER_RESPONSE_ERROR, String.valueOf(responseCode));
            }
        } else {
            result = new ResponseData(httpConnection.getInputStream(), urlAdr);
            AppLog appLog = new AppLog();
            appLog.setRequestDate(currentTime);
            appLog.setRequestType("mapi");
            appLog.setHttpMethod(httpConnection.getRequestMethod());
            appLog.setRequestUrl(urlAdr);
            appLog.setParams(loggedParams);

            // The response text, code and duration are added to the log entry only for billing v1
            // URLs or while debug logging is on. Other entries carry only the request side.
            final boolean isNeedLogResponse = isNeedLogResponse(urlAdr);
            //пока логируем только платежи и response
            if (isNeedLogResponse) {
                // The body is decoded with the platform default charset.
                String content = new String(result.getData());
                long duration = System.currentTimeMillis() - currentTime;

                L.d(LOG_TAG_RESPONSE, content, " time: " + duration);
                appLog.setResponseCode(responseCode);
                appLog.setResponseMessage(content);
                appLog.setResponseTime(duration);
            }

            AppLogger.getInstance().log(appLog);
        }
        return result;
    }

    /**
     * Every request URL passes through DevelopOptions.applyUrlReplacement before it is opened. The
     * cast holds for http and https URLs, which openConnection returns as HttpURLConnection.
     */
    private static HttpURLConnection createConnection(final String inUrl) throws IOException {
        final String urlAdr = GeneralConstants.DevelopOptions.applyUrlReplacement(inUrl);

        final URL url = new URL(urlAdr);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Returns true for any URL under BASE_BILLING_URL, and for every URL while L.isLoging is set.
     */
    private static boolean isNeedLogResponse(final String urlAdr) {
        return urlAdr.startsWith(BASE_BILLING_URL) || L.isLoging;
    }

    /**
     * A null input is returned as null.
     */
    private static String maskLoggedParams(final String params) {
        return params == null ? null : LOG_MASKED_PARAMS_PATTERN.matcher(params).replaceAll("$1***");
    }

    /**
     * The cache key is the endpoint followed by the built parameter string, so every parameter
     * that build() emits changes the key.
     */
    private static String getCachedUrl(final String url, final RequestBuilder builder) {
        return url + builder.build();
    }

    /**
     * Returns the cached object, passed through Copier.copy, when the entry is fresh, or also when
     * it is outdated if needOutdated is set; otherwise it returns null. Every caller here passes
     * false, so an outdated entry always leads to a refetch.
     */
    @Nullable
    private static <T> T getDataFromCache(final String url, final RequestBuilder builder, final long time, ICache cache, Class<T> tClass, final boolean needOutdated) {
        T result;
        Pair<T, Boolean> pair = getDataFromCache(url, builder, time, cache, tClass);
        if (pair != null) {
            if (needOutdated || !pair.second) {
                result = pair.first != null ? Copier.copy(pair.first) : null;
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    private static <T> Pair<T, Boolean> getDataFromCache(final String url, final RequestBuilder builder, final long time, final ICache cache, Class<T> tClass) {
        final String cachedUrl = getCachedUrl(url, builder);
        return cache.getObject(cachedUrl, time, tClass);
    }

    /**
     * Unlike the object reader, this returns the cached array as stored, without Copier. No
     * lifetime is given, so expiry is decided inside ICache.
     */
    @Nullable
    private static <T> T[] getDataArrayFromCache(final String url, final RequestBuilder builder, ICache cache, Class<T> tClass, final boolean needOutdated) {
        T[] result;
        Pair<T[], Boolean> pair = getDataArrayFromCache(url, builder, cache, tClass);
        if (pair != null) {
            if (needOutdated || !pair.second) {
                result = pair.first;
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    private static <T> Pair<T[], Boolean> getDataArrayFromCache(final String url, final RequestBuilder builder, ICache cache, Class<T> tClass) {
        final String cachedUrl = getCachedUrl(url, builder);
        return cache.getObjectArray(cachedUrl, tClass);
    }

    /**
     * An array reader with an explicit lifetime; it applies the same fresh-or-outdated rule as the
     * object reader.
     */
    @Nullable
    private static <T> T[] getDataArrayFromCache(final String url, final RequestBuilder builder, final long time, ICache cache, Class<T> tClass, final boolean needOutdated) {
        T[] result;
        Pair<T[], Boolean> pair = getDataArrayFromCache(url, builder, time, cache, tClass);
        if (pair != null) {
            if (needOutdated || !pair.second) {
                result = pair.first;
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    private static <T> Pair<T[], Boolean> getDataArrayFromCache(final String url, final RequestBuilder builder, final long time, final ICache cache, Class<T> tClass) {
        String cachedUrl = getCachedUrl(url, builder);
        return cache.getObjectArray(cachedUrl, time, tClass);
    }

    /**
     * Delegates to saveObjectToCache with the arguments reordered.
     */
    private static <T> void saveDataToCache(String url, RequestBuilder builder, T data, ICache cache, final Class<?> aClass) throws UnsupportedEncodingException {
        saveObjectToCache(url, builder, cache, data, aClass);
    }

    /**
     * Stores Copier.copy of the data, or null when the data is null, under the URL-plus-parameters
     * key.
     */
    private static void saveObjectToCache(String url, RequestBuilder builder, ICache cache, Object data, final Class<?> aClass) throws UnsupportedEncodingException {
        Object copy = data != null ? Copier.copy(data) : null;
        final String cachedUrl = getCachedUrl(url, builder);
        cache.saveObject(cachedUrl, copy, aClass);
    }

    /**
     * Because this returns false for every input, the options getters also never reach
     * saveObjectToCache.
     */
    private static boolean isOptionsValid(final ProductOptions productOptions) {
        // опции из кеша не используются, их всегда запрашивают заново
        return false;
    }

    /**
     * Sends a GET and parses either a result array or an error object. An error is reported
     * through checkErrors with the reply's URL, and pair.first is returned whatever it holds.
     */
    private static <T> T[] requestTypedArray(String url, RequestBuilder builder, Class<T> valueType) throws IOException {
        ResponseData response = requestGetStream(url, builder);
        Pair<T[], ErrorObject> pair = JacksonJsoner.readResultArrayOrError(response, valueType, ErrorObject.class);
        if (pair.second != null) {
            checkErrors(pair.second, response.getUrl());
        }
        return pair.first;
    }

    /**
     * The shared path for content lists. It adds fields, reads the cache only when needToCache is
     * true, fetches on a miss, and writes back only when needToCache is true.
     */
    private static @Nullable
    ShortContentInfo[] requestShortContentInfosArray(String url, RequestBuilder builder, boolean needToCache, long cacheTime, ICache cache) throws IOException {
        builder.putParam(PARAM_FIELDS, FieldsParameterBuilder.getFieldsParameter(ShortContentInfo.class));
        ShortContentInfo[] result;
        if (needToCache) {
            result = getDataArrayFromCache(url, builder, cacheTime, cache, ShortContentInfo.class, false);
        } else {
            result = null;
        }
        if (result == null) {
            result = requestTypedArray(url, builder, ShortContentInfo.class);
            if (needToCache) {
                saveDataArrayToCache(url, builder, result, cache, ShortContentInfo.class);
            }
        }
        return result;
    }

    /**
     * Form-encodes the builder with buildPost and sends it as the body with the form content type.
     */
    private static ResponseData requestPost(String urlAdr, RequestBuilder requestBuilder) throws IOException {
        final String postString = requestBuilder.buildPost();
        return requestPost(urlAdr, postString, APPLICATION_X_WWW_FORM_URLENCODED);
    }

    /**
     * Logs the masked query form, sends the POST, and returns true only for an ok result. Errors
     * go to the global checker without a listener.
     */
    private static boolean requestPostObject(String url, RequestBuilder requestBuilder) throws IOException {
        final String postString = requestBuilder.build();
        L.d(LOG_TAG_URL, url, maskLoggedParams(postString));
        final ResponseData result = requestPost(url, requestBuilder);
        L.d(LOG_TAG_RESPONSE, result);
        return isResponseResultOk(result, url, null);
    }

    private static boolean requestPostObject(String url, RequestBuilder requestBuilder, RequestRetrier.ErrorListener l) throws IOException {
        final String postString = requestBuilder.build();
        L.d(LOG_TAG_URL, url, maskLoggedParams(postString));
        final ResponseData result = requestPost(url, requestBuilder);
        L.d(LOG_TAG_RESPONSE, result);
        return isResponseResultOk(result, url, l);
    }

    /**
     * Parses the result as a String and reports any error object with the given URL and listener.
     * It returns true only when the result equals ok exactly, letter case included.
     */
    private static boolean isResponseResultOk(ResponseData response, final String url, final RequestRetrier.ErrorListener l) throws IOException {
        Pair<String, ErrorObject> pair = JacksonJsoner.readResultObjectOrError(response, String.class, ErrorObject.class);
        if (pair.second != null) {
            checkErrors(pair.second, url, l);
        }
        return pair.first != null && pair.first.equals(OK);
    }

    /**
     * The common parse step: it reads either a result of aClass or an error object, reports the
     * error, and returns the result part. stream.getUrl() is read only when an error is present.
     */
    private static <T> T getResponseResultObject(final ResponseData stream, final Class<T> aClass, RequestRetrier.ErrorListener l) throws IOException {
        Pair<T, ErrorObject> pair = JacksonJsoner.readResultObjectOrError(stream, aClass, ErrorObject.class);
        if (pair.second != null) {
            checkErrors(pair.second, stream.getUrl(), l);
        }
        return pair.first;
    }

    /**
     * objectType is added only when it is non-empty, and the list is always fetched from the
     * network.
     */
    @Nullable
    private static IviPurchase[] getIviPurchases(String objectType, RequestBuilder builder, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        putIfNotEmpty(builder, PARAM_OBJECT_TYPE, objectType);
        return requestTypedArray(URL_BILLING_USER_PURCHASES, builder, IviPurchase.class);
    }

    /**
     * Fetches a property array by id, without caching.
     */
    private static Property[] requestProperties(final int appVersion, final String url, final int id) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion)).putParam(PARAM_ID, id);
        return requestTypedArray(url, builder, Property.class);
    }

    /**
     * Uses no setters, so the cache key carries no session. A cached catalog counts only when it
     * has at least one bank and one payment system type. A fetched catalog is saved only under the
     * same condition, so an incomplete reply is returned but never cached.
     */
    public static BankCatalog getBankCatalog(ICache cache) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        BankCatalog bankCatalog = getDataFromCache(URL_BANK_CATALOG, builder, BANK_CATALOG_CASH_TIME, cache, BankCatalog.class, false);
        if (bankCatalog == null || bankCatalog.getBankCount() == 0 || bankCatalog.getPsTypesCount() == 0) {
            ResponseData response = requestGetStream(URL_BANK_CATALOG, builder);
            bankCatalog = getResponseResultObject(response, BankCatalog.class, null);
            if (bankCatalog != null && bankCatalog.getBankCount() > 0 && bankCatalog.getPsTypesCount() > 0) {
                saveObjectToCache(URL_BANK_CATALOG, builder, cache, bankCatalog, BankCatalog.class);
            }
        }
        return bankCatalog;
    }

    /**
     * POSTs for a device token. Any exception is logged and the method returns null, which
     * generateDeviceId treats as having no token.
     */
    public static VerimatrixToken getVerimatrixToken(int appVersion) {
        VerimatrixToken registrator = null;
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        try {
            ResponseData post = requestPost(URL_USER_REGISTER_DEVID_V5, builder);
            L.dTag(LOG_TAG_AUTH, post);
            VerimatrixToken verimatrixToken = getResponseResultObject(post, VerimatrixToken.class, null);
            registrator = verimatrixToken;
        } catch (Exception e) {
            L.e(e);
        }
        return registrator;
    }

    /**
     * Авторизует пользователя COMIGO Verimatrix с deviceId, сохраненным в настройках. DeviceId не создается.
     *
     * @param context    - контекст
     * @param appVersion - версия приложения
     * @return - юзер. Если юзера нет, то возвращается null.
     */
    public static VerimatrixUser authorizeComigoVerimatrix(Context context, int appVersion) {
        // Passing true as the third argument makes getDeviceId only read the id stored under
        // PREF_COMIGO_DEVICE_ID. registerIfNecessary is false, so no registration is attempted.
        String deviceId = VerimatrixUtils.getDeviceId(context, appVersion, true);
        return authorizeVerimatrix(appVersion, false, deviceId);
    }

    /**
     * Reads or generates the stored device id, and allows registration when login finds no user.
     */
    public static VerimatrixUser authorizeVerimatrix(Context context, int appVersion) {
        String deviceId = VerimatrixUtils.getDeviceId(context, appVersion);
        return authorizeVerimatrix(appVersion, true, deviceId);
    }

    /**
     * Switches the global checker off during the login attempt and the optional registration, so
     * error objects in these replies are not passed to it. The finally block restores the checker
     * even when an exception escapes. An IOException yields null, and deviceId may be null when
     * none could be generated.
     */
    @Nullable
    public static VerimatrixUser authorizeVerimatrix(int appVersion, boolean registerIfNecessary, String deviceId) {
        VerimatrixUser user = null;
        disableMapiErrorsChecker();
        try {
            // Login comes first. Registration runs only when login returned no user and
            // registerIfNecessary is true.
            user = loginByVerimatrix(appVersion, deviceId);
            if (user == null && registerIfNecessary) {
                user = VerimatrixRegistratorPOW.register(appVersion, deviceId);
            }
        } catch (IOException e) {
            L.ee(e);
            user = null;
        } finally {
            enableMapiErrorsChecker();
        }
        return user;
    }


    /**
     * Пробует залогиниться на IVI через Verimatrix.
     *
     * @param appVersion           Версия приложения.
     * @param userRegistratorLogin Verimatrix id устройства.
     * @return Информация о пользователе по авторизации через Verimatrix, либо null.
     */
    private static VerimatrixUser loginByVerimatrix(final int appVersion, final String userRegistratorLogin) throws IOException {
        // Sends a GET login by device id. A reply holding a session is turned into a full user by
        // a second request inside getUserInfo.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_VERIMATRIX, userRegistratorLogin);
        ResponseData response = requestGetStream(URL_LOGIN_BY_VERIMATRIX, builder);
        return getUserInfo(appVersion, response, VerimatrixUser.class);
    }

    /**
     * Never returns null. A missing result becomes a new VerimatrixChallenge, and register then
     * uses its default field values.
     */
    public static VerimatrixChallenge registerVerimatrixChallengeGet(int appVersion, String userRegistratorID) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_VERIMATRIX_ID, userRegistratorID);
        ResponseData response = requestGetStream(URL_REGISTER_VERIMATRIX_CHALLENGE, builder, null);
        VerimatrixChallenge object = getResponseResultObject(response, VerimatrixChallenge.class, null);
        return object != null ? object : new VerimatrixChallenge();
    }

    /**
     * Echoes every challenge field back, with xored sent as 1 or 0, and adds the solved
     * collisions. The reply's session is then resolved into a user through getUserInfo.
     */
    public static VerimatrixUser registerVerimatrixChallengePost(int appVersion, VerimatrixChallenge challenge, String collisions) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_VERIMATRIX_ID, challenge.verimatrix_id);
        builder.putParam(PARAM_SEED, challenge.seed);
        builder.putParam(PARAM_SIZE, challenge.size);
        builder.putParam(PARAM_COUNT, challenge.count);
        builder.putParam(PARAM_VALID_THRU, challenge.valid_thru);
        builder.putParam(PARAM_XORED, challenge.xored ? 1 : 0);
        builder.putParam(PARAM_SIGN, challenge.sign);
        builder.putParam(PARAM_COLLISIONS, collisions);
        ResponseData responsePost = requestPost(URL_REGISTER_VERIMATRIX_CHALLENGE, builder);
        L.dTag(LOG_TAG_AUTH, responsePost);
        return getUserInfo(appVersion, responsePost, VerimatrixUser.class);
    }


    /**
     * Delegates with no listener.
     */
    private static <T extends User> T getUserInfo(int appVersion, ResponseData response, Class<T> tClass) throws IOException {
        return getUserInfo(appVersion, response, tClass, null);
    }

    /**
     * Обрабатывает ответ от сервера, содержащий пользовательскую сессию,
     * и запрашивает по ней информацию о пользователе.
     *
     * @param response  Ответ от сервера (JSON)
     * @return Информация о пользователе, либо null.
     */
    public static <T extends User> T getUserInfo(int appVersion, ResponseData response, Class<T> tClass, RequestRetrier.ErrorListener l) throws IOException {
        // This is a two-step lookup. The reply must hold a user object with a non-null session,
        // and only then is user info requested with that session. The user from the second request
        // is returned, not the first parsed object.
        T user = getResponseResultObject(response, tClass, l);
        T result = null;
        if (user != null && user.session != null) {
            result = getUserInfo(appVersion, user.session, tClass);
        }
        return result;
    }


    /**
     * SESSION_SETTER is left out and the given session is put explicitly, so the lookup uses this
     * session rather than the provider's. The session is then set on the returned user. An empty
     * session returns null without making any request.
     */
    public static <T extends User> T getUserInfo(int appVersion, String session, Class<T> tClass) throws IOException {
        T result = null;
        if (!TextUtils.isEmpty(session)) {
            RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), USER_AB_BUCKET_SETTER);
            builder.putParam(PARAM_SESSION, session);
            ResponseData stream = requestGetStream(URL_USER_INFO, builder);
            result = getResponseResultObject(stream, tClass, null);
            if (result != null) {
                result.setSession(session);
            }
        }
        return result;
    }

    /**
     * Uses a bare builder holding only app_version and the current session. It returns the
     * refreshed session string from the result, or null.
     */
    public static String getUserSession(final String session, final int appVersion) throws IOException {
        RequestBuilder builder = new RequestBuilder().putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session);
        ResponseData stream = requestPost(URL_REFRESH_SESSION, builder);
        return getResponseResultObject(stream, String.class, null);
    }

    /**
     * Email and password go in the POST body, and maskLoggedParams hides the password in the logs.
     * A reply carrying a session is resolved into a full User.
     */
    public static User requestLogin(int appVersion, String email, String password) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_EMAIL, email);
        builder.putParam(PARAM_PASSWORD, password);
        ResponseData response = requestPost(URL_LOGIN, builder);
        return getUserInfo(appVersion, response, User.class);
    }

    /**
     * Sends phone and code without the session setter, then resolves the reply's session into a
     * user.
     */
    public static User requestLoginPhone(int appVersion, String phone, String code) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), USER_AB_BUCKET_SETTER);
        builder.putParam(PARAM_PHONE, phone);
        builder.putParam(PARAM_CODE, code);
        ResponseData response = requestPost(URL_LOGIN_PHONE, builder);
        return getUserInfo(appVersion, response, User.class);
    }

    /**
     * Sent without the session setter. Returns true for an ok result, with errors going to the
     * checker and the listener.
     */
    public static boolean userRegisterPhone(int appVersion, String phone, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), USER_AB_BUCKET_SETTER);
        builder.putParam(PARAM_PHONE, phone);
        ResponseData result = requestPost(URL_REGISTER_PHONE, builder);
        return isResponseResultOk(result, URL_REGISTER_PHONE, l);
    }

    /**
     * Adds the secret here. requestLoginAuth then adds the token and completes the login.
     */
    public static User requestLoginTwitter(int appVersion, String accessToken, String secret) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(ACCESS_TOKEN_SECRET, secret);
        return requestLoginAuth(appVersion, builder, URL_LOGIN_TWITTER, accessToken);
    }

    /**
     * A token-only login through requestLoginAuth, like the two methods that follow.
     */
    public static User requestLoginVkontakte(int appVersion, String accessToken) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        return requestLoginAuth(appVersion, builder, URL_LOGIN_VKONTAKTE, accessToken);
    }

    public static User requestLoginFacebook(int appVersion, String accessToken) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        return requestLoginAuth(appVersion, builder, URL_LOGIN_FACEBOOK, accessToken);
    }

    public static User requestGooglePlus(int appVersion, String accessToken) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        return requestLoginAuth(appVersion, builder, URL_LOGIN_GOOGLE_PLUS, accessToken);
    }


    /**
     * Sends both sessions taken from Merge and returns true for an ok result.
     */
    public static boolean mergeVerimatrix(int appVersion, Merge merge) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_SESSION, merge.getSession());
        builder.putParam(PARAM_RIGHTSESSION, merge.getVerimatrixSession());
        return requestPostObject(URL_MERGE_VERIMATRIX, builder);
    }

    /**
     * session goes out as session and oldSession as rightsession. Returns true for an ok result.
     */
    public static boolean mergeAccounts(int appVersion, String session, String oldSession) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_SESSION, session);
        builder.putParam(PARAM_RIGHTSESSION, oldSession);
        return requestPostObject(URL_MERGE, builder);
    }

    public static void sendWatchHistory(int appVersion, WatchHistory[] watchHistories) throws IOException {
        // Does nothing for an array that ArrayUtils.isEmpty reports as empty. The default
        // parameters are put in the URL and the JSON array text becomes the body, sent with the
        // form content type. The reply is not checked.
        if (!ArrayUtils.isEmpty(watchHistories)) {
            RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
            requestPost(URL_SEND_WATCH_HISTORY + builder.build(), WatchHistory.toJson(watchHistories).toString(), APPLICATION_X_WWW_FORM_URLENCODED);
        }
    }

    /**
     * Sent as a GET with every field in the query string, so the listener hears about non-200
     * codes. The ok check then reads the parsed result.
     */
    public static boolean sendReportAProblem(int appVersion, String name, String email, String theme, String body, String uid, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_NAME, name);
        builder.putParam(PARAM_EMAIL, email);
        builder.putParam(PARAM_SUBJECT, theme);
        builder.putParam(PARAM_BODY, body);
        builder.putParam(PARAM_UID, uid);
        ResponseData result = requestGetStream(URL_SUPPORT, builder, l);
        return isResponseResultOk(result, URL_SUPPORT, l);
    }

    /**
     * @deprecated Используйте {@link #sendReportAProblem(int, String, String, String, String, String, RequestRetrier.ErrorListener)}
     */
    @Deprecated
    public static boolean sendReportAProblem(int appVersion, String name, String email, String body, String uid, RequestRetrier.ErrorListener l) throws IOException {
        // Fills the subject with SUBJECT_IVI.
        return sendReportAProblem(appVersion, name, email, SUBJECT_IVI, body, uid, l);
    }

    public static void postAppLog(int app_version, String id, String log, int sendLogTimeout) throws IOException {
        // The log text goes form-encoded in the body. No cookie and no listener are passed, so a
        // failing code shows up only in the app log.
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(app_version));
        builder.putParam(PARAM_VERIMATRIX_ID, id);
        builder.putParam(PARAM_LOG, log);
        L.d(LOG_TAG_INFO_URL, URL_LOG_DEVICE_PROBLEM, builder.build());
        requestPost(URL_LOG_DEVICE_PROBLEM, builder.buildPost(), APPLICATION_X_WWW_FORM_URLENCODED, null, null);
    }

    /**
     * vendorId is expected as one key=value pair, sent as an extra parameter. It is used only when
     * splitting on '=' gives exactly two parts. 'k=v' passes, 'k=v=w' gives three parts, and 'k='
     * gives one because split drops the trailing empty string.
     */
    public static WhoAmI checkWhoAmI(int app_version, String vendorId, RequestRetrier.ErrorListener l) throws IOException {
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(app_version), USER_AB_BUCKET_SETTER);
        if (vendorId != null) {
            final String[] params = vendorId.split("=");
            if (params.length == 2) {
                builder.putParam(params[0], params[1]);
            }
        }
        ResponseData response = requestGetStream(URL_CHECK_WHOAMI, builder, l);
        return getResponseResultObject(response, WhoAmI.class, l);

    }

    /**
     * With withChangeCard set, the cache lookup is skipped and with_change_card=1 is sent.
     * Otherwise the cache is read, but isOptionsValid rejects every value, so the method always
     * goes on to the network request.
     */
    public static ProductOptions getSubscriptionOptions(int appVersion, RequestRetrier.ErrorListener l, ICache cache, boolean withChangeCard) throws IOException {
        ProductOptions productOptions;
        RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion), SESSION_SETTER, USER_AB_BUCKET_SETTER);
        if (withChangeCard) {
            builder.putParam(PARAM_WITH_CHANGE_CARD, 1);
        } else {
            productOptions = getDataFromCache(URL_BILLING_SUBSCRIPTION_OPTIONS, builder, CONTENT_PURCHASE_TIME, cache, ProductOptions.class, false);
            if (isOptionsValid(productOptions)) {
                return productOptions;
            }
        }
        ResponseData response = requestGetStream(URL_BILLING_SUBSCRIPTION_OPTIONS, builder, l);
        productOptions = getResponseResultObject(response, ProductOptions.class, l);
        if (isOptionsValid(productOptions)) {
            saveObjectToCache(URL_BILLING_SUBSCRIPTION_OPTIONS, builder, cache, productOptions, ProductOptions.class);
        }
        return productOptions;
    }

    public static ProductOptions getSubscriptionOptions(int app_version, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        return getSubscriptionOptions(app_version, l, cache, false);
    }

    public static ProductOptions getSubscriptionOptionsWithChangeCard(int app_version, RequestRetrier.ErrorListener l, ICache cache) throws IOException {
        return getSubscriptionOptions(app_version, l, cache, true);
    }

    private static class InstanceHolder {
        public static final Requester INSTANCE = new Requester();
    }

    /**
     * Uses no setters, so app_version and the A/B bucket are not sent. Email wins over phone when
     * both are given, and the session is added only when it is non-null.
     */
    public static boolean isSavePaymentCredentialsSuccess(final String session, final String email, final String phone) throws IOException {
        final RequestBuilder builder = new RequestBuilder();
        if (email != null) builder.putParam(PARAM_EMAIL, email);
        else if (phone != null) builder.putParam(PARAM_PHONE, phone);
        if (session != null) builder.putParam(PARAM_SESSION, session);
        ResponseData response = requestPost(URL_SAVE_PAYMENT_CREDENTIALS, builder);
        return isResponseResultOk(response, URL_SAVE_PAYMENT_CREDENTIALS, null);
    }

    /**
     * Takes the session explicitly and omits the A/B bucket. AppVersionSetter still applies
     * sGlobalCustomSetter.
     */
    public static BillingCredits getBillingResultCredits(final int appVersion, final String session) throws IOException {
        final RequestBuilder builder = new RequestBuilder(new AppVersionSetter(appVersion)).putParam(PARAM_SESSION, session);
        final ResponseData responseData = requestGetStream(URL_BILLING_SUMMARY_CREDITS, builder);
        return getResponseResultObject(responseData, BillingCredits.class, null);
    }

    /**
     * Uses a bare builder with app_version, period and, when non-null, the session. Returns true
     * for an ok result.
     */
    public static boolean isBillingStatementRequestSuccessful(final int appVersion, final String session, final String period, RequestRetrier.ErrorListener l) throws IOException {
        final RequestBuilder builder = new RequestBuilder();
        builder.putParam(PARAM_APP_VERSION, appVersion);
        builder.putParam(PARAM_PERIOD, period);
        if (session != null) {
            builder.putParam(PARAM_SESSION, session);
        }
        final ResponseData result = requestPost(URL_BILLING_STATEMENT_REQUEST, builder);
        return isResponseResultOk(result, URL_BILLING_STATEMENT_REQUEST, l);
    }

    /**
     * Starts a new thread for every call and returns immediately. An empty URL after replacement
     * starts no thread. Any failure on the thread is only logged.
     */
    public static void loadUrl(String intentUrl) {
        final String urlTnsPixel = GeneralConstants.DevelopOptions.applyUrlReplacement(intentUrl);

        if (!TextUtils.isEmpty(urlTnsPixel)) {
            new Thread("tnsHelper_loadUrl") {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(urlTnsPixel).openConnection();
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty(PARAM_CONNECTION, KEEP_ALIVE);
                        final String cookieName = "guid";
                        connection.setRequestProperty("Cookie", cookieName + "=" + GUID);
                        connection.setRequestProperty(PARAM_USER_AGENT, AndroidConstants.USER_AGENT);

                        connection.connect();
                        // Opening and closing the input stream completes the exchange without
                        // reading the body.
                        connection.getInputStream().close();
                        connection.disconnect();
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            }.start();
        }
    }

    static {
        // UUID text is 36 characters long. Removing the four dashes leaves 32 upper-case hex
        // digits, and the first 27 of them become GUID.
        final UUID uuid = UUID.randomUUID();
        String shuffledUuid = uuid.toString().toUpperCase().replace("-", "");
        final int bound = 27;
        // заранее известно, что длина UUID будет достаточна
        GUID = shuffledUuid.substring(0, bound);

        // Only these four paid types have names. Entries are keyed by ordinal() at load time, so
        // they always match the current constant order.
        PARAMS_PAID_TYPE = new SparseArray<>();
        PARAMS_PAID_TYPE.put(ContentPaidType.AVOD.ordinal(), "AVOD");
        PARAMS_PAID_TYPE.put(ContentPaidType.SVOD.ordinal(), "SVOD");
        PARAMS_PAID_TYPE.put(ContentPaidType.TVOD.ordinal(), "TVOD");
        PARAMS_PAID_TYPE.put(ContentPaidType.EST.ordinal(), "EST");
    }


    /**
     * Adds one paid_type parameter per given type, in order. A null or empty varargs adds nothing.
     * Each type must be one of the four in PARAMS_PAID_TYPE.
     */
    public static void setPaidTypes(final RequestBuilder builder, final ContentPaidType... paidTypes) {
        if (!ArrayUtils.isEmpty(paidTypes)) {
            for (ContentPaidType type : paidTypes) {
                final String paidType = PARAMS_PAID_TYPE.get(type.ordinal());
                Assert.assertFalse(paidType.isEmpty());
                builder.putParam(PARAM_PAID_TYPE, paidType);
            }
        }
    }

    /**
     * Stores and derives the device id used for device login. The regular id is kept under
     * PREF_DEVICE_ID and generated on demand. The id under PREF_COMIGO_DEVICE_ID is only read
     * here. The PREF_DEVICE_ID_OLD key can be read and removed through getDeviceIdOld and
     * removeDeviceIdOld.
     */
    public static class VerimatrixUtils {

        private static final String PREF_DEVICE_ID_OLD = "PREF_DEVICE_ID";
        public static final String PREF_COMIGO_DEVICE_ID = "PREF_COMIGO_DEVICE_ID";
        private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID_NO_MAC";
        private static final String DEFAULT_UNDEFINED_ANDROID_ID = "android_id";
        private static final String BUILD_SERIAL_UNKNOWN = "unknown";
        private static final String TEXT_NULL_CONSTANT = "null";

        /**
         * When this optional provider returns a non-null value, that value forms the start of a
         * generated device id.
         */
        public static UniqueIdProvider sUniqueIdProvider = null;

        public interface UniqueIdProvider {
            String provideId(final Context context);
        }

        public static String getDeviceIdOld() {
            return PreferencesManager.getInst().get(PREF_DEVICE_ID_OLD, (String) null);
        }

        public static void removeDeviceIdOld() {
            PreferencesManager.getInst().remove(PREF_DEVICE_ID_OLD);
        }

        public static String getDeviceId(final Context context, final int appVersion) {
            return getDeviceId(context, appVersion, false);
        }

        public static String getStoredDeviceId() {
            return getStoredDeviceId(false);
        }

        /**
         * With useGoogleAdId true, only the second stored id is read and nothing is generated, so
         * the result may be null. With false, a missing stored id is generated and saved when
         * non-empty, so later calls return the same value.
         */
        private static String getDeviceId(final Context context, final int appVersion, boolean useGoogleAdId) {
            String deviceID = getStoredDeviceId(useGoogleAdId);
            if (deviceID == null && !useGoogleAdId) {
                deviceID = generateDeviceId(context, appVersion);
                if (!TextUtils.isEmpty(deviceID)) {
                    PreferencesManager.getInst().put(PREF_DEVICE_ID, deviceID);
                }
            }
            return deviceID;
        }

        @Nullable
        private static String getStoredDeviceId(boolean useGoogleAdId) {
            final String deviceID;
            if (useGoogleAdId) {
                deviceID = PreferencesManager.getInst().get(PREF_COMIGO_DEVICE_ID, (String) null);
            } else {
                deviceID = PreferencesManager.getInst().get(PREF_DEVICE_ID, (String) null);
            }
            return deviceID;
        }

        /**
         * Returns null when the device is offline. Otherwise it concatenates the provider's id and
         * Build.SERIAL, skipping a serial that is empty, 'unknown' or 'null' in any letter case. A
         * provider id "abc" and serial "XYZ" give "abcXYZ".
         */
        private static String generateDeviceId(final Context context, int appVersion) {
            String deviceID = null;
            if (NetworkUtils.isNetworkConnected(context)) {
                StringBuilder deviceIDBuilder = new StringBuilder();
                if (sUniqueIdProvider != null) {
                    String customUniqueId = sUniqueIdProvider.provideId(context);
                    if (customUniqueId != null) {
                        deviceIDBuilder.append(customUniqueId);
                    }
                }
                if (!TextUtils.isEmpty(Build.SERIAL) && !BUILD_SERIAL_UNKNOWN.equalsIgnoreCase(Build.SERIAL) && !TEXT_NULL_CONSTANT.equalsIgnoreCase(Build.SERIAL)) {
                    deviceIDBuilder.append(Build.SERIAL);
                }
                final String androidId = DEFAULT_UNDEFINED_ANDROID_ID;
                if (!TextUtils.isEmpty(androidId) && !DEFAULT_UNDEFINED_ANDROID_ID.equalsIgnoreCase(androidId) && !TEXT_NULL_CONSTANT.equalsIgnoreCase(androidId)) {
                    deviceIDBuilder.append(androidId);
                }
                // Only when nothing was collected is a server token fetched instead. This makes a
                // blocking network call from inside id generation, and if it also fails the result
                // is null and nothing is stored.
                if (deviceIDBuilder.length() == 0) {
                    VerimatrixToken token = getVerimatrixToken(appVersion);
                    if (token != null) {
                        deviceIDBuilder.append(token.token);
                    }
                }
                if (deviceIDBuilder.length() != 0) {
                    deviceID = deviceIDBuilder.toString();
                }
            }
            return deviceID;
        }
    }

    /**
     * Registers a device by answering the server's proof-of-work challenge: it fetches the
     * challenge, finds the requested number of collisions with solve, and posts them back.
     */
    public static class VerimatrixRegistratorPOW {
        /**
         * Blowfish in ECB mode without padding encrypts 8-byte blocks, which is why format always
         * produces exactly eight bytes.
         */
        private static final String ALGORITHM = "Blowfish/ECB/NoPadding";
        private static final String TAG = VerimatrixRegistratorPOW.class.getName();

        // регистрация через решение POW-задачи от сервера
        public static VerimatrixUser register(final int appVersion, final String googleId) {
            // Any exception on the way is logged and null is returned, so callers see either a
            // user or null.
            VerimatrixUser user = null;
            try {
                VerimatrixChallenge registrator = registerVerimatrixChallengeGet(appVersion, googleId);
                String collisions = solve(registrator.seed, registrator.size, registrator.count, registrator.xored);
                user = registerVerimatrixChallengePost(appVersion, registrator, collisions);

                L.dTag(TAG, "Response:" + user);
            } catch (Exception e) {
                L.eTag(TAG, e);
            }
            return user;
        }

        /**
         * Ищет коллизии: сначала строится кеш хешей, затем в нем ищутся совпадения.
         *
         * @param sid               - ключ шифрования в hex.
         * @param challengeListSize - Количество хешей в кеше.
         * @param collisionsNumber  - Сколько коллизий нужно найти.
         * @param isXored           - Ксорить ли блок с предыдущим результатом.
         * @return Строковое представление коллизий, либо null при ошибке.
         */
        private static String solve(final CharSequence sid, final int challengeListSize, final int collisionsNumber, boolean isXored) {
            // Builds a table of hashes for the '1' series of indices 0 to size-1, then walks the
            // '2' series and records the first match for each table entry. The result lists pairs
            // as tableIndex,secondIndex joined by commas, ordered by table index because
            // SparseIntArray keeps its keys sorted. Matches {10→2, 3→7} therefore come out as
            // '3,7,10,2'. Fewer pairs than requested are returned if the second series runs out
            // first.
            String collisionsPairs = null;
            try {
                long start = System.currentTimeMillis();
                byte[] bytes = HexUtils.toBytes(sid);
                Key keySpec = new SecretKeySpec(bytes, ALGORITHM);
                final Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);

                // Наполняем кеш хешами зашифрованных чисел от 0 до size
                final Map<String, Integer> encryptionHashedResultsCache = new HashMap<>();
                // prev starts as eight zero bytes. In xored mode each block is XORed with the
                // previous ciphertext, as in CBC with a zero IV, and the chain carries on from the
                // end of the first series into the second.
                byte[] prev = {0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < challengeListSize; i++) {
                    byte[] formatted = format('1', i);
                    if (isXored) {
                        formatted = xor(prev, formatted);
                    }
                    byte[] encrypted = cipher.doFinal(formatted);
                    prev = encrypted;
                    String hashedOfEncryptedValue = hashVal(encrypted);
                    // A later index with the same hash replaces an earlier one, so the table keeps
                    // the last index for each 3-byte prefix.
                    encryptionHashedResultsCache.put(hashedOfEncryptedValue, i);
                }
                // Ищем в кеше, пока не найдем достаточно коллизий или не пройдем до конца
                int collidedRecords = 0;
                final SparseIntArray collisions = new SparseIntArray();
                for (int i = 0; i < challengeListSize; i++) {
                    byte[] formatted = format('2', i);
                    if (isXored) {
                        formatted = xor(prev, formatted);
                    }
                    byte[] encrypted = cipher.doFinal(formatted);
                    prev = encrypted;
                    String hashedOfEncryptedValue = hashVal(encrypted);

                    Integer keyStr = encryptionHashedResultsCache.get(hashedOfEncryptedValue);
                    // The indexOfKey check gives each table entry only one partner, so a hash that
                    // appears twice in the second series is counted once.
                    if (keyStr != null && collisions.indexOfKey(keyStr) < 0) {
                        collisions.put(keyStr, i);
                        // check if we have enough collisions
                        collidedRecords++;
                        // The == test works because collidedRecords rises by one at a time. A
                        // collisionsNumber of 0 or less never matches, so the whole second series
                        // is scanned.
                        if (collidedRecords == collisionsNumber) {
                            break;
                        }
                    }
                }

                final StringBuilder collisionPairsStr = new StringBuilder();
                for (int i = 0; i < collisions.size(); i++) {
                    final int key = collisions.keyAt(i);
                    final int obj = collisions.get(key);
                    if (i != 0) {
                        collisionPairsStr.append(",");
                    }
                    collisionPairsStr.append(key).append(",").append(obj);
                }
                L.dTag("time", "total:" + (System.currentTimeMillis() - start));
                collisionsPairs = collisionPairsStr.toString();

            } catch (Exception e) {
                L.e(e);
                e.printStackTrace();
            }
            return collisionsPairs;
        }

        /**
         * Builds the 8-byte plaintext: the symbol followed by the decimal index, left-padded with
         * '0' to seven digits. format('1', 42) gives the bytes of "10000042".
         */
        private static byte[] format(char symbol, int index) throws UnsupportedEncodingException {
            final String indexText = String.valueOf(index);
            final byte[] bytes = indexText.getBytes();
            final byte[] result = new byte[8];
            result[0] = (byte) symbol;
            for (int i = 1; i < 8; i++) {
                if (i < 8 - bytes.length) {
                    result[i] = (byte) '0';
                } else {
                    result[i] = bytes[i - 8 + bytes.length];
                }
            }
            return result;
        }

        /**
         * XORs byte by byte over the first array's length. Both arguments are 8-byte blocks here.
         */
        private static byte[] xor(byte[] first, byte[] second) {
            final int length = first.length;
            byte[] res = new byte[length];
            for (int i = 0; i < length; i++) {
                res[i] = (byte) (first[i] ^ second[i]);
            }
            return res;
        }

        /**
         * Only the first three ciphertext bytes (24 bits) form the key, so blocks that agree on
         * those bytes count as a collision.
         */
        private static String hashVal(byte[] encrypted) {
            return HexUtils.toHex(encrypted[0], encrypted[1], encrypted[2]);
        }
    }

    /**
     * subscribe is null here, so subscribed is left out, and the ok flag is discarded.
     */
    public static void saveUserInfo(int appVersion, String androidId, String pushToken) throws IOException {
        saveUserInfo(appVersion, androidId, null, null, pushToken);
    }

    /**
     * Sends subscribed as 1 or 0 and returns true for an ok result.
     */
    public static boolean saveUserInfo(int appVersion, String androidId, boolean subscribed, String pushToken) throws IOException {
        return saveUserInfo(appVersion, androidId, subscribed ? Boolean.TRUE : Boolean.FALSE, null, pushToken);
    }

    /**
     * Time zone and language are always sent. subscribed, the push token and the first name are
     * sent only when given, and device_id is put unconditionally.
     */
    private static boolean saveUserInfo(int appVersion, String androidId, Boolean subscribe, CharSequence name, CharSequence pushToken) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        builder.putParam(PARAM_TZ, DateUtils.getTimezone());
        builder.putParam(PARAM_LANG, Locale.getDefault().getLanguage());
        if (subscribe != null) {
            builder.putParam(PARAM_SUBSCRIPED, subscribe ? 1 : 0);
        }
        if (!TextUtils.isEmpty(pushToken)) {
            builder.putParam(PARAM_PUSH_TOKEN, pushToken);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.putParam(PARAM_FIRSTNAME, name);
        }
        builder.putParam(PARAM_DEVICE_ID, androidId);
        return requestPostObject(URL_USER_INFO_SAVE, builder);
    }

    /**
     * Assembles the purchase request. Optional values go through putIfNotEmpty, so null or empty
     * ones are omitted, while the signed-key marker is always sent. The CPA id is added only when
     * the start data has a referer. Returns the parsed BillingPurchase, with errors reported to
     * the checker and the listener.
     */
    private static BillingPurchase doPurchase(int appVersion, CustomParams customParams, String psAccount, String psExtraInappSignature, String psExtraInappSignedData,
                                              String mobileStoreCurrencyCode, RequestRetrier.ErrorListener l, AppStartData data, boolean sync) throws IOException {
        RequestBuilder builder = new RequestBuilder(getDefaultParamSetters(appVersion));
        putIfNotEmpty(builder, PARAM_PS_ACCOUNT, psAccount);
        putIfNotEmpty(builder, PARAM_DEVICE, DeviceUtils.getDeviceModel());
        if (data.hasReferer()) {
            putIfNotEmpty(builder, PARAM_CPA_ID, data.getGTerm());
        }
        if (sync) {
            builder.putParam(PARAM_SYNC, true);
        }
        putIfNotEmpty(builder, PARAM_PARTNER_ID, GeneralConstants.PARTNER_ID);
        putIfNotEmpty(builder, PARAM_PS_EXTRA_ANDROID_INAPP_SIGNATURE, psExtraInappSignature);
        putIfNotEmpty(builder, PARAM_PS_EXTRA_ANDROID_INAPP_SIGNED_DATA, psExtraInappSignedData);
        putIfNotEmpty(builder, PARAM_MOBILE_STORE_CURRENCY_CODE, mobileStoreCurrencyCode);
        builder.putParam(PARAM_PS_EXTRA_ANDROID_INAPP_SIGNED_KEY, INAPP_SIGNED_KEY_MOVIE);
        if (customParams != null) {
            putIfNotEmpty(builder, PARAM_SING, customParams.getSign());
            for (Map.Entry<String, String> entry : customParams.Params.entrySet()) {
                final String key = entry.getKey();
                // From customParams only the sign and the entries whose key starts with '_' are
                // forwarded. {'_a': '1', 'b': '2'} forwards only _a=1.
                if (key.startsWith("_")) {
                    builder.putParam(key, entry.getValue());
                }
            }
        }
        final ResponseData nextStep = requestPost(URL_BILLING_PURCHASE, builder);
        return getResponseResultObject(nextStep, BillingPurchase.class, l);
    }

    /**
     * Null and empty values are skipped, as TextUtils.isEmpty decides.
     */
    private static void putIfNotEmpty(RequestBuilder builder, String key, CharSequence value) {
        if (!TextUtils.isEmpty(value)) {
            builder.putParam(key, value);
        }
    }

    /**
     * Delegates with no cookie and no listener.
     */
    private static ResponseData requestPost(String urlAdr, String postString, final String contentType) throws IOException {
        return requestPost(urlAdr, postString, contentType, null, null);
    }

    /**
     * Sends postString as the body with the given content type, a fixed Content-Language and an
     * optional cookie. A 200 reply is wrapped and its text decoded for logging. Any other code
     * notifies the listener and is replaced by the RESPONSE_SERVER_DOES_NOT_RESPOND text. Every
     * POST is recorded in AppLogger with masked parameters, the response code and the duration.
     */
    private static ResponseData requestPost(String urlAdr, String postString, final String contentType, String cookie, RequestRetrier.ErrorListener l) throws IOException {
        ResponseData result = null;
        final long currentTime = System.currentTimeMillis();
        final String loggedParams = maskLoggedParams(postString);
        final HttpURLConnection httpConnection = createConnection(urlAdr);

        httpConnection.setRequestMethod("POST");
        httpConnection.setRequestProperty(PARAM_USER_AGENT, AndroidConstants.USER_AGENT);
        httpConnection.setRequestProperty(PARAM_CONTENT_LANGUAGE, "ru-RU");
        httpConnection.setRequestProperty(PARAM_CONTENT_TYPE, contentType);
        if (!TextUtils.isEmpty(cookie)) {
            httpConnection.setRequestProperty("Cookie", cookie);
        }
        httpConnection.setDoOutput(true);
        httpConnection.setDoInput(true);
        // HttpURLConnection treats 0 as no connect timeout. Waiting for the reply is still bounded
        // by the read timeout.
        httpConnection.setConnectTimeout(0);

        httpConnection.setReadTimeout(CONNECTION_READ_TIMEOUT_MILLIS);

        L.d(LOG_TAG_URL, urlAdr);
        if (L.isLoging) {
            L.d(urlAdr, "  ", loggedParams);
            L.d(TranslatorUtils.unescapeJava(loggedParams));
        }

        httpConnection.connect();

        final OutputStream os = httpConnection.getOutputStream();
        // The body bytes use the platform default charset. The stream is closed before the
        // response code is read.
        os.write(postString.getBytes());
        os.flush();
        os.close();

        final int responseCode = httpConnection.getResponseCode();
        L.d(LOG_TAG_POST_CODE, responseCode);

        String content = null;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = new ResponseData(httpConnection.getInputStream(), urlAdr);
            if (result != null) {
                content = new String(result.getData());
            }
        } else {
            if (l != null) {
                l.onError(RequestRetrier.MapiError.SERVER_RESPONSE_ERROR, String.valueOf(responseCode));
            }
            content = RESPONSE_SERVER_DOES_NOT_RESPOND;
        }

        long duration = System.currentTimeMillis() - currentTime;

        if (L.isLoging) {
            L.d(LOG_TAG_RESULT, TranslatorUtils.unescapeJava(content));
        }

        AppLog appLog = new AppLog();
        appLog.setRequestDate(currentTime);
        appLog.setRequestType("mapi");
        appLog.setHttpMethod(httpConnection.getRequestMethod());
        appLog.setRequestUrl(urlAdr);
        appLog.setParams(loggedParams);
        appLog.setResponseCode(responseCode);
        appLog.setResponseMessage(content);
        appLog.setResponseTime(duration);

        AppLogger.getInstance().log(appLog);
        // Callers never receive null from here. A failed POST returns a ResponseData built from
        // the text, for example 'Server does not respond respCode=500 time=120', so downstream
        // parsing always gets an object.
        if (result == null) {
            result = new ResponseData(content + " respCode=" + responseCode + " time=" + duration, urlAdr);
        }
        return result;
    }

    /**
     * Logs only whether the token is present, never its value. It then POSTs with access_token and
     * resolves the reply's session into a user.
     */
    private static User requestLoginAuth(final int appVersion, RequestBuilder builder, final String url, final String token) throws IOException {
        L.ee(LOG_TAG_TOKEN + (TextUtils.isEmpty(token) ? "empty" : "present"));
        builder.putParam(PARAM_ACCESS_TOKEN, token);
        ResponseData responsePost = requestPost(url, builder);
        return getUserInfo(appVersion, responsePost, User.class);
    }

    /**
     * Moves the current checker aside. It must be paired with enableMapiErrorsChecker, as
     * authorizeVerimatrix does in its finally block.
     */
    private static void disableMapiErrorsChecker(){
        sTempChecker = sChecker;
        sChecker = null;
    }

    /**
     * Restores the checker saved by disableMapiErrorsChecker and clears the saved slot.
     */
    private static void enableMapiErrorsChecker(){
        sChecker = sTempChecker;
        sTempChecker = null;
    }

    /**
     * getMapiError builds this table on first use. It is volatile, so a table assigned by one
     * thread is seen fully filled by other threads.
     */
    private static volatile SparseArray<RequestRetrier.MapiError> sMapiErrors = null;

    /**
     * Holds the displaced checker while authorizeVerimatrix runs, and is null otherwise.
     */
    private static MapiErrorChecker sTempChecker = null;
}
