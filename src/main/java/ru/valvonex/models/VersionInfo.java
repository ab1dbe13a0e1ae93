/*
 * Turns the server's version and configuration JSON into public fields through
 * read(JsonableReader), which works in three stages. First come the boolean flags in the
 * capabilities object, most of them set by the mere presence of a key. Next is the parameters
 * object, which supplies the analytics id, lifetimes, promo limits, end-screen values, cast
 * receiver exclusions, ad timeout parameters and one selected ad campaign. Last come top-level
 * keys such as version, subsite_id and last_version_id. A missing or JSON-null capabilities or
 * parameters object resets that stage's fields to the constants below. Player flags and content
 * formats are then copied into the owned PlayerSettings, so that copy must stay after the stages
 * it reads from.
 */
package ru.valvonex.models;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class VersionInfo implements Serializable, CustomJsonable {
    /**
     * Stored in cookie_lifetime and hit_lifetime when parameters lacks the key or holds JSON null,
     * which keeps it apart from a real lifetime of 0.
     */
    public static final int LIFETIME_NOT_INITIALIZED = -1;

    //capabilities
    private static final String CRITICAL_UPDATE = "critical_update";
    private static final String FAILED_VERSION = "failed_version";
    private static final String ENABLE_MRAID = "enable_mraid";
    private static final String ENABLE_VIGO = "enable_vigo";
    private static final String ALLOW_GOOGLE_PLUS = "allow_google_plus";
    private static final String SHOW_ADV_REFUSING_BUTTON = "show_adv_refusing_button";
    private static final String ALLOW_SMS_REGISTRATION = "allow_sms_registration";
    private static final String DISABLED_REBILLING = "disabled_rebilling";

    private static final String FZ_SHOW_PAYMENT_CREDENTIALS_FORM = "fz_show_payment_credentials_form";
    private static final String FZ_SHOW_PAYMENT_STATEMENT = "fz_show_payment_statement_button";

    /**
     * Top-level keys of the two nested objects; read(JsonableReader) handles each one separately
     * and uses its default branch when the object is absent or JSON null.
     */
    private static final String CAPABILITIES = "capabilities";
    private static final String PARAMETERS = "parameters";

    private static final String DEVICE_SETTINGS = "device_settings";
    private static final String CAMPAIGNS = "campaigns";

    private static final String PUBLICATION_DATE = "publication_date";
    private static final String GA_ID = "ga_id";
    private static final String USERECHO_TOKEN = "userecho_token";
    private static final String HIT_LIFETIME = "hit_lifetime";
    private static final String COOKIE_LIFETIME = "cookie_lifetime";
    private static final String LAST_VERSION_ID = "last_version_id";
    private static final String STARTSCREEN_PROMO_PERIOD = "startscreen_promo_period";
    /**
     * The three numbered keys fill promo_count_main, promo_count_blockbusters and
     * promo_count_subscription in that order, so these key names do not match the field names.
     */
    private static final String PROMO_LIMIT_1 = "promo_limit_1";
    private static final String PROMO_LIMIT_2 = "promo_limit_2";
    private static final String PROMO_LIMIT_3 = "promo_limit_3";
    private static final String ABTEST_EXOPLAYER_FOR_MP4 = "abtest_exoplayer_for_mp4";
    private static final String PAYWALL = "paywall";
    private static final String ENDSCREEN_VARIANT = "endscreen_variant";
    private static final String ENDSCREEN_RATING_TIMER = "endscreen_rating_timer";
    private static final String ENDSCREEN_NEXTVIDEO_TIMER = "endscreen_nextvideo_timer";
    private static final String VERSION = "version";
    private static final String DESCRIPTION = "description";
    private static final String SUBSITE_ID = "subsite_id";
    private static final String EXTENDED_LOGGING_USERS = "extended_logging_users";
    private static final String PLAYER_LOG_LEVEL = "player_log_level";
    private static final String EXCLUDED_CAST_RECEIVERS = "excluded_cast_receivers";
    private static final String AUTHORIZE_ON_ENTRY = "authorize_on_entry";
    private static final String AUTH_MOTIVATION_PERIOD = "start_auth_motivation_period";
    private static final String CONNECTSDK_DISABLED = "connectsdk_disabled";
    private static final String DEFAULT_MEDIAPLAYER = "default_mediaplayer";
    private static final String DISABLE_FAKE_BUFS_FILTER = "disable_fake_bufs_filter";
    private static final String CONTENT_FORMATS = "content_formats";

    /**
     * Stored in last_version_id when that key is absent, null or not parseable as a whole number.
     */
    private static final int APP_VERSION_UNDEFINED = -1;

    private static final boolean DEFAULT_CRITICAL_UPDATE = false;
    private static final boolean DEFAULT_FAILED_VERSION = false;
    private static final boolean DEFAULT_ENABLE_MRAID = false;
    public static final boolean DEFAULT_ENABLE_VIGO = false;
    private static final boolean DEFAULT_SHOW_ADV_REFUSING_BUTTON = false;
    private static final boolean DEFAULT_ALLOW_SMS_REGISTRATION = false;
    private static final boolean DEFAULT_DISABLED_REBILLING = false;

    private static final boolean DEFAULT_FZ_SHOW_PAYMENT_CREDENTIALS_FORM = false;
    private static final boolean DEFAULT_FZ_SHOW_PAYMENT_STATEMENT = false;

    private static final String DEFAULT_USERECHO_TOKEN = "USERECHO_TOKEN_PLACEHOLDER";
    /**
     * Also the default for startscreen_promo_period through DEFAULT_STARTSCREEN_PROMO_PERIOD.
     */
    private static final int DEFAULT_PROMO_LIMIT = -1;

    private static final String DEFAULT_GA = "";

    private static final boolean DEFAULT_PAYWALL = false;

    private static final boolean DEFAULT_EXTENDED_LOGGING = false;

    private static final boolean DEFAULT_AUTHORIZE_ON_ENTRY = false;
    private static final int DEFAULT_AUTH_MOTIVATION_PERIOD = -1;

    /**
     * These defaults apply both when the whole parameters object is missing and when a single key
     * inside it is absent or JSON null.
     */
    private static final int DEFAULT_STARTSCREEN_PROMO_PERIOD   = DEFAULT_PROMO_LIMIT;
    private static final int DEFAULT_ENDSCREEN_RATING_TIMER     = 15;
    private static final int DEFAULT_ENDSCREEN_NEXTVIDEO_TIMER  = 15;
    private static final int DEFAULT_ENDSCREEN_VARIANT  = 3;

    private static final boolean DEFAULT_CONNECT_SDK_DISABLED = false;
    private static final boolean DEFAULT_DISABLED_DISABLE_FAKE_BUFS_FILTER = false;
    private static final boolean DEFAULT_DEFAULT_MEDIAPLAYER = false;

    private static final String EXTENDED_LOGGING_ENABLED_TO_ALL = "all";

    @Value
    public String publication_date;
    @Value
    public String version;
    @Value
    public String description;
    @Value
    public int subsite_id;
    /**
     * Created with the object and changed in place by read, never replaced, so its content format
     * lists keep earlier contents whenever content_formats is absent.
     */
    @Value
    public PlayerSettings PlayerSettings = new PlayerSettings();
    /**
     * The first campaign from parameters.campaigns whose checkSuitable() is true, or null when
     * none qualifies or parsing fails.
     */
    @Value
    public AdvCampaign AdvCampaign;

    //capabilities
    @Value
    public boolean critical_update;
    @Value
    public boolean failed_version;
    @Value
    public boolean enable_mraid;
    @Value
    public boolean enable_vigo;
    @Value
    public boolean allow_google_plus;
    @Value
    public boolean show_adv_refusing_button;
    @Value
    public boolean allow_sms_registration;
    @Value
    public boolean disabled_rebilling;

    /**
     * Same presence-only rule as the capability flags: set when the key exists, whatever its
     * value.
     */
    @Value
    public boolean fz_show_payment_credentials_form;
    @Value
    public boolean fz_show_payment_statement_button;

    @Value
    public String ga_id;
    /**
     * cookie_lifetime and hit_lifetime are -1 (LIFETIME_NOT_INITIALIZED) when the server omits
     * them.
     */
    @Value
    public int cookie_lifetime;
    @Value
    public int hit_lifetime;
    /**
     * Parsed from a string in read, so "512" gives 512 while "5.1.2" gives -1.
     */
    @Value
    public int last_version_id;
    @Value
    public int startscreen_promo_period;
    /**
     * Filled from the promo_limit_1 key, -1 when absent.
     */
    @Value
    public int promo_count_main;
    @Value
    public int promo_count_blockbusters;
    @Value
    public int promo_count_subscription;
    /**
     * Null when parameters or this key is missing.
     */
    @Value
    public String abtest_exoplayer_for_mp4;
    @Value
    public boolean paywall;
    @Value
    public String userecho_token;
    @Value
    public int endscreen_variant;
    @Value
    public int endscreen_rating_timer;
    @Value
    public int endscreen_nextvideo_timer;

    @Value
    public boolean extended_logging;
    @Value
    public int player_log_level;

    /**
     * Entries are lower-cased in place during read, so "MyTV" is stored as "mytv"; null and empty
     * entries are left as they are.
     */
    @Value
    public String[] excluded_cast_receivers;

    @Value
    public DeviceSettings DeviceSettings;
    /**
     * Mapped from the whole parameters object rather than a nested key; getAdvTimeoutParams
     * substitutes AdvTimeoutParams.DEFAULT when this is null.
     */
    @Value
    public AdvTimeoutParams mAdvTimeoutParams;
    @Value
    public boolean connectsdk_disabled;
    @Value
    public boolean default_mediaplayer;
    @Value
    public boolean disable_fake_bufs_filter;

    @Value
    public boolean authorize_on_entry;
    @Value
    public int start_auth_motivation_period;

    /**
     * The three JsonNode readers share one rule: an absent key or an explicit JSON null yields
     * defaultValue, otherwise Jackson's lenient conversion applies, so the string "true" becomes
     * true and a nonzero number also becomes true.
     */
    private boolean read(final JsonNode jsonObject, final String key, final boolean defaultValue) throws IOException {
        if (jsonObject.has(key) && !jsonObject.get(key).isNull()) {
            return jsonObject.get(key).asBoolean();
        }
        return defaultValue;
    }

    /**
     * asInt truncates numbers, so 2.9 gives 2, and a string that does not parse gives 0 instead of
     * defaultValue.
     */
    private int read(final JsonNode jsonObject, final String key, final int defaultValue) throws IOException {
        if (jsonObject.has(key) && !jsonObject.get(key).isNull()) {
            return jsonObject.get(key).asInt();
        }
        return defaultValue;
    }

    /**
     * asText returns the textual form of scalars, so a numeric 42 comes back as "42".
     */
    private String read(final JsonNode jsonObject, final String key, final String defaultValue) throws IOException {
        if (jsonObject.has(key) && !jsonObject.get(key).isNull()) {
            return jsonObject.get(key).asText();
        }
        return defaultValue;
    }

    private boolean readIsExtendedLogging(final JsonNode jsonObject) throws IOException {
        if (!jsonObject.has(EXTENDED_LOGGING_USERS) || jsonObject.get(EXTENDED_LOGGING_USERS).isNull()) {
            return DEFAULT_EXTENDED_LOGGING;
        }
        return false;
    }

    private DeviceSettings readDeviceSettings(final JsonNode parameters) throws IOException {
        return null;
    }

    /**
     * The campaigns value is first split into raw JSON strings, and each one is mapped to
     * AdvCampaign; entries that map to null are dropped. Any IOException discards every campaign
     * and returns null. Array order decides the result: for [A unsuitable, B suitable, C suitable]
     * the method returns B. A missing campaigns key makes get return null, leaving the list empty
     * and the result null.
     */
    private AdvCampaign readAdvCampaign(final JsonNode parameters) {
        Collection<AdvCampaign> advCampaigns = new ArrayList<>();
        try {
            JsonNode userSegments = parameters.get(CAMPAIGNS);
            if (userSegments != null) {
                String[] campaignsJson = JacksonJsoner.readStringArray(userSegments.toString());
                for (String campaignJson : campaignsJson) {
                    AdvCampaign userSegment = JacksonJsoner.read(campaignJson, AdvCampaign.class);
                    if (userSegment != null) {
                        advCampaigns.add(userSegment);
                    }
                }
            }
        } catch (IOException ignored) {
            return null;
        }

        if (!advCampaigns.isEmpty()) {
            for (AdvCampaign campaign : advCampaigns) {
                if (campaign != null && campaign.checkSuitable()) {
                    return campaign;
                }
            }
        }

        return null;
    }

    /**
     * Fills all configuration fields from the adapter; the nested objects are read from the
     * JsonNode behind getData(), while top-level scalars use the adapter's own readers.
     */
    @Override
    public void read(JsonableReader adapter) throws IOException {
        if (adapter.contains(CAPABILITIES) && !adapter.isNull(CAPABILITIES)) {
            final JsonNode capabilitiesObject = adapter.getData().get(CAPABILITIES);
            // Presence only: {"critical_update": false} still sets true; only a missing key gives
            // false.
            critical_update = capabilitiesObject.has(CRITICAL_UPDATE);
            failed_version = capabilitiesObject.has(FAILED_VERSION);
            enable_mraid = capabilitiesObject.has(ENABLE_MRAID);
            enable_vigo = capabilitiesObject.has(ENABLE_VIGO);
            // Also requires Android API level 23 or higher, so older devices get false even when
            // the key is sent.
            allow_google_plus = capabilitiesObject.has(ALLOW_GOOGLE_PLUS) && Build.VERSION.SDK_INT >= 23;
            show_adv_refusing_button = capabilitiesObject.has(SHOW_ADV_REFUSING_BUTTON);
            allow_sms_registration = capabilitiesObject.has(ALLOW_SMS_REGISTRATION);
            disabled_rebilling = capabilitiesObject.has(DISABLED_REBILLING);
            fz_show_payment_credentials_form  = capabilitiesObject.has(FZ_SHOW_PAYMENT_CREDENTIALS_FORM);
            fz_show_payment_statement_button  = capabilitiesObject.has(FZ_SHOW_PAYMENT_STATEMENT);
            // Unlike the presence flags, this one uses the value: a missing key makes get return
            // null and the flag false, and asBoolean(false) gives false for values that are not
            // boolean-like.
            connectsdk_disabled = capabilitiesObject.get(CONNECTSDK_DISABLED) != null && capabilitiesObject.get(CONNECTSDK_DISABLED).asBoolean(false);
            // Read through the JsonNode helper, so an explicit JSON null also gives the default
            // false.
            default_mediaplayer = read(capabilitiesObject, DEFAULT_MEDIAPLAYER, DEFAULT_DEFAULT_MEDIAPLAYER);
            disable_fake_bufs_filter = read(capabilitiesObject, DISABLE_FAKE_BUFS_FILTER, DEFAULT_DISABLED_DISABLE_FAKE_BUFS_FILTER);
        } else {
            // With no capabilities object each flag takes its DEFAULT_ constant, and each of those
            // constants is false.
            critical_update = DEFAULT_CRITICAL_UPDATE;
            failed_version = DEFAULT_FAILED_VERSION;
            enable_mraid = DEFAULT_ENABLE_MRAID;
            enable_vigo = DEFAULT_ENABLE_VIGO;
            show_adv_refusing_button = DEFAULT_SHOW_ADV_REFUSING_BUTTON;
            allow_sms_registration = DEFAULT_ALLOW_SMS_REGISTRATION;
            disabled_rebilling = DEFAULT_DISABLED_REBILLING;

            fz_show_payment_credentials_form = DEFAULT_FZ_SHOW_PAYMENT_CREDENTIALS_FORM;
            fz_show_payment_statement_button = DEFAULT_FZ_SHOW_PAYMENT_STATEMENT;

            connectsdk_disabled = DEFAULT_CONNECT_SDK_DISABLED;
            default_mediaplayer = DEFAULT_DEFAULT_MEDIAPLAYER;
            disable_fake_bufs_filter = DEFAULT_DISABLED_DISABLE_FAKE_BUFS_FILTER;
        }

        if (adapter.contains(PARAMETERS) && !adapter.isNull(PARAMETERS)) {
            final JsonNode parametersObject = adapter.getData().get(PARAMETERS);
            ga_id = read(parametersObject, GA_ID, DEFAULT_GA);
            cookie_lifetime = read(parametersObject, COOKIE_LIFETIME, LIFETIME_NOT_INITIALIZED);
            hit_lifetime = read(parametersObject, HIT_LIFETIME, LIFETIME_NOT_INITIALIZED);
            // Each key is read independently, so one missing key falls back to its own default
            // without affecting the others.
            startscreen_promo_period = read(parametersObject, STARTSCREEN_PROMO_PERIOD, DEFAULT_STARTSCREEN_PROMO_PERIOD);
            promo_count_main = read(parametersObject, PROMO_LIMIT_1, DEFAULT_PROMO_LIMIT);
            promo_count_blockbusters = read(parametersObject, PROMO_LIMIT_2, DEFAULT_PROMO_LIMIT);
            promo_count_subscription = read(parametersObject, PROMO_LIMIT_3, DEFAULT_PROMO_LIMIT);
            abtest_exoplayer_for_mp4 = read(parametersObject, ABTEST_EXOPLAYER_FOR_MP4, (String) null);
            paywall = read(parametersObject, PAYWALL, DEFAULT_PAYWALL);
            userecho_token = read(parametersObject, USERECHO_TOKEN, DEFAULT_USERECHO_TOKEN);
            // Absent or null end-screen keys give variant 3 and 15 for both timers.
            endscreen_variant = read(parametersObject, ENDSCREEN_VARIANT, DEFAULT_ENDSCREEN_VARIANT);
            endscreen_rating_timer = read(parametersObject, ENDSCREEN_RATING_TIMER, DEFAULT_ENDSCREEN_RATING_TIMER);
            endscreen_nextvideo_timer = read(parametersObject, ENDSCREEN_NEXTVIDEO_TIMER, DEFAULT_ENDSCREEN_NEXTVIDEO_TIMER);

            extended_logging = readIsExtendedLogging(parametersObject);
            // Falls back to 0 when the key is absent or null.
            player_log_level = read(parametersObject, PLAYER_LOG_LEVEL, 0);

            if (parametersObject.has(EXCLUDED_CAST_RECEIVERS)) {
                excluded_cast_receivers = JacksonJsoner.readStringArray(parametersObject.get(EXCLUDED_CAST_RECEIVERS).toString());
            }
            // Each non-empty entry is lower-cased with the default locale of String.toLowerCase().
            if (!ArrayUtils.isEmpty(excluded_cast_receivers)) {
                for (int i = 0; i < excluded_cast_receivers.length; i++) {
                    if (!TextUtils.isEmpty(excluded_cast_receivers[i])) {
                        excluded_cast_receivers[i] = excluded_cast_receivers[i].toLowerCase();
                    }
                }
            }
            DeviceSettings = readDeviceSettings(parametersObject);
            // The parameters object is turned back into text and mapped onto AdvTimeoutParams, so
            // that class reads its values from top-level parameter keys.
            mAdvTimeoutParams = JacksonJsoner.read(parametersObject.toString(), AdvTimeoutParams.class);
            AdvCampaign = readAdvCampaign(parametersObject);

            authorize_on_entry = read(parametersObject, AUTHORIZE_ON_ENTRY, DEFAULT_AUTHORIZE_ON_ENTRY);
            start_auth_motivation_period = read(parametersObject, AUTH_MOTIVATION_PERIOD, DEFAULT_AUTH_MOTIVATION_PERIOD);
        } else {
            // With no parameters object every derived value is reset, including the cast
            // exclusions, timeout parameters and selected campaign, which become null.
            ga_id = DEFAULT_GA;
            cookie_lifetime = LIFETIME_NOT_INITIALIZED;
            hit_lifetime = LIFETIME_NOT_INITIALIZED;
            startscreen_promo_period = DEFAULT_STARTSCREEN_PROMO_PERIOD;
            promo_count_main = DEFAULT_PROMO_LIMIT;
            promo_count_blockbusters = DEFAULT_PROMO_LIMIT;
            promo_count_subscription = DEFAULT_PROMO_LIMIT;
            abtest_exoplayer_for_mp4 = null;
            paywall = DEFAULT_PAYWALL;
            endscreen_variant = DEFAULT_ENDSCREEN_VARIANT;
            endscreen_rating_timer = DEFAULT_ENDSCREEN_RATING_TIMER;
            endscreen_nextvideo_timer = DEFAULT_ENDSCREEN_NEXTVIDEO_TIMER;
            extended_logging = DEFAULT_EXTENDED_LOGGING;
            excluded_cast_receivers = null;
            DeviceSettings = null;
            mAdvTimeoutParams = null;
            AdvCampaign = null;

            authorize_on_entry = DEFAULT_AUTHORIZE_ON_ENTRY;
            start_auth_motivation_period = DEFAULT_AUTH_MOTIVATION_PERIOD;
        }

        // These top-level keys are read whichever branches ran above; subsite_id defaults to -1.
        publication_date = adapter.readString(PUBLICATION_DATE, null);
        version = adapter.readString(VERSION, null);
        description = adapter.readString(DESCRIPTION, null);
        subsite_id = adapter.readInt(SUBSITE_ID, -1);
        // The value is read as a string and then parsed, e.g. "42" gives 42.
        if (adapter.contains(LAST_VERSION_ID) && !adapter.isNull(LAST_VERSION_ID)) {
            final String appVersion = adapter.readString(LAST_VERSION_ID);
            int versionId = APP_VERSION_UNDEFINED;
            // Any parse failure, including a null or non-numeric string such as "7a", leaves
            // APP_VERSION_UNDEFINED.
            try {
                versionId = Integer.parseInt(appVersion);
            } catch (Exception e) {
                //nop
            }
            last_version_id = versionId;
        } else {
            last_version_id = APP_VERSION_UNDEFINED;
        }

        // Without DeviceSettings both UHD and ExoPlayer count as enabled; with DeviceSettings,
        // ExoPlayer also needs a non-null exoPlayerSettings whose enabled is true.
        PlayerSettings.IsUhdEnabled = (DeviceSettings == null) || DeviceSettings.uhdEnabled;
        PlayerSettings.IsExoplayerEnabled = DeviceSettings == null || (DeviceSettings.exoPlayerSettings != null && DeviceSettings.exoPlayerSettings.enabled);
        // Copied from the capability fields set earlier in this method, so these lines depend on
        // that branch having run first.
        PlayerSettings.IsDefaultMediaplayer = default_mediaplayer;
        PlayerSettings.DisableFakeBufsFilter = disable_fake_bufs_filter;

        if (adapter.contains(CONTENT_FORMATS) && !adapter.isNull(CONTENT_FORMATS)) {
            // Both lists are cleared and filled together, so index i of the quality list matches
            // index i of the format list.
            PlayerSettings.mAvailableContentFormats.clear();
            PlayerSettings.mAvailableContentQualities.clear();
            for (final String contentName : adapter.readStringArray(CONTENT_FORMATS)) {
                final ContentQuality contentQuality = ContentQuality.fromFormatName(contentName);
                final ContentFormat contentFormat = ContentFormat.fromName(contentName);
                // A name is kept only if it maps to both a quality and a format; one known to
                // ContentFormat but not to ContentQuality is dropped from both, and if no name
                // matches, both lists end up empty.
                if (contentQuality != null && contentFormat != null) {
                    PlayerSettings.mAvailableContentQualities.add(contentQuality);
                    PlayerSettings.mAvailableContentFormats.add(contentFormat);
                }
            }
        }
    }

    @Override
    public void write(JsonableWriter adapter) throws JSONException {
    }

    private boolean read(final JSONObject jsonObject, final String key, final boolean defaultValue) throws JSONException {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return jsonObject.getBoolean(key);
        }
        return defaultValue;
    }

    private int read(final JSONObject jsonObject, final String key, final int defaultValue) throws JSONException {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return jsonObject.getInt(key);
        }
        return defaultValue;
    }

    private String read(final JSONObject jsonObject, final String key, final String defaultValue) throws JSONException {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return jsonObject.getString(key);
        }
        return defaultValue;
    }

    private boolean readIsExtendedLogging(final JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(EXTENDED_LOGGING_USERS) || jsonObject.isNull(EXTENDED_LOGGING_USERS)) {
            return DEFAULT_EXTENDED_LOGGING;
        }
        return false;
    }

    private DeviceSettings readDeviceSettings(final JSONObject parameters) throws JSONException {
        return null;
    }

    private AdvCampaign readAdvCampaign(final JSONObject parameters) {
        AdvCampaign[] advCampaigns = null;
        try {
            advCampaigns = JacksonJsoner.readArray(parameters.get(CAMPAIGNS).toString(), AdvCampaign.class);
        } catch (JSONException | IOException ignored) {
        }

        if (!ArrayUtils.isEmpty(advCampaigns)) {
            for (AdvCampaign campaign : advCampaigns) {
                if (campaign != null && campaign.checkSuitable()) {
                    return campaign;
                }
            }
        }

        return null;
    }

    /**
     * Falls back to AdvTimeoutParams.DEFAULT when parameters was missing or its mapping produced
     * null.
     */
    public AdvTimeoutParams getAdvTimeoutParams() {
        return mAdvTimeoutParams != null ? mAdvTimeoutParams : AdvTimeoutParams.DEFAULT;
    }

    /**
     * Static form that also accepts a null VersionInfo and then returns AdvTimeoutParams.DEFAULT.
     */
    @NonNull
    public static AdvTimeoutParams getAdvTimeoutParams(VersionInfo versionInfo) {
        return versionInfo != null ? versionInfo.getAdvTimeoutParams() : AdvTimeoutParams.DEFAULT;
    }
}
