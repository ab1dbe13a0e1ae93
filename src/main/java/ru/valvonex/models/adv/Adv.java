/*
 * Describes a single advertising clip. Fields tagged with @Value(jsonKey) take their values from
 * the matching JSON keys, while fields with a bare @Value or no annotation hold state set
 * elsewhere, such as the MRAID file and the tracking arrays. Once the JSON fields are filled,
 * afterRead builds the per-quartile tracking arrays and moves a link that looks like a phone
 * number into phone. getAdvType turns a block type into the string stored in type, and
 * getContentValues builds rows for the table described by SQL_CREATE. setMraidFile keeps
 * mraidFile, mraidUrl, duration and mraidLoaded in step, and getType reads mraidFile to decide the
 * kind of ad.
 */
package ru.valvonex.models.adv;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Arrays;

import ru.valvonex.mapping.CustomAfterRead;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.processor.Value;

/**
 * Информация об одном рекламном ролике.
 */
public final class Adv extends BaseValue implements CustomAfterRead {
    private static final String ID = "id";
    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String ORDER_ID = "order_id";
    private static final String LINK = "link";
    private static final String TITLE = "title";
    private static final String DURATION = "duration";
    private static final String CAN_SKIP = "can_skip";
    private static final String SHOW_MOVE_ADV_SITE = "show_move_adv_site";
    private static final String SAVE_SHOW = "save_show";
    private static final String TYPE = "type";
    private static final String PHONE = "phone";
    private static final String THIRD_PARTY_ADV_XML_LINK = "third_party_adv_xml_link";
    private static final String PX_AUDIT = "px_audit";
    private static final String PX_AUDIT_25 = "px_audit_25";
    private static final String PX_AUDIT_50 = "px_audit_50";
    private static final String PX_AUDIT_75 = "px_audit_75";
    private static final String PX_AUDIT_100 = "px_audit_100";
    private static final String SEC_TO_MARK = "sec_to_mark";
    private static final String CONTENT_TYPE = "content_type";
    private static final String FILES = "files";
    private static final String PERCENT_TO_MARK = "percent_to_mark";
    private static final String PX_AUDIT_CLICK = "px_audit_click";
    private static final String PX_AUDIT_CLOSE = "close_px_audit";

    @Value(jsonKey = CAMPAIGN_ID)
    public int campaign_id = 0;
    @Value(jsonKey = ORDER_ID)
    public int order_id = 0;
    @Value(jsonKey = LINK)
    public String link;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = DURATION)
    public int duration = 0;
    @Value(jsonKey = FILES)
    public MediaFile[] files;
    @Value(jsonKey = CAN_SKIP)
    public boolean can_skip = false;
    /**
     * skipTime has no JSON key, so it stays 0 unless code sets it, yet equals and hashCode still
     * include it.
     */
    @Value
    public int skipTime = 0;
    @Value(jsonKey = SHOW_MOVE_ADV_SITE)
    public boolean show_move_adv_site = false;
    @Value(jsonKey = SAVE_SHOW)
    public boolean save_show = false;

    @Value(jsonKey = TYPE)
    public String type;
    @Value(jsonKey = ID)
    public int id = 0;

    @Value(jsonKey = PHONE)
    public String phone;
    @Value(jsonKey = THIRD_PARTY_ADV_XML_LINK)
    public String third_party_adv_xml_link;
    @Value(jsonKey = PX_AUDIT)
    public String[] px_audit;
    @Value
    public String[] pxVastAudit;
    @Value(jsonKey = PX_AUDIT_25)
    public String px_audit_25;
    @Value(jsonKey = PX_AUDIT_50)
    public String px_audit_50;
    @Value(jsonKey = PX_AUDIT_75)
    public String px_audit_75;
    @Value(jsonKey = PX_AUDIT_100)
    public String px_audit_100;
    @Value(jsonKey = PX_AUDIT_CLOSE)
    public String close_px_audit;
    @Value
    public boolean clicked;
    @Value
    public boolean closeAct;
    @Value
    public String linkText = "";
    @Value(jsonKey = SEC_TO_MARK)
    public int sec_to_mark = 0;
    @Value(jsonKey = PERCENT_TO_MARK)
    public int percent_to_mark = 0;

    @Value(jsonKey = CONTENT_TYPE)
    public String content_type;
    @Value(jsonKey = PX_AUDIT_CLICK)
    public String px_audit_click;
    /**
     * One-element wrappers around px_audit_25 through px_audit_100, rebuilt by afterRead; they
     * take no part in equals or hashCode.
     */
    @Value
    public String[] px_audits_25;
    @Value
    public String[] px_audits_50;
    @Value
    public String[] px_audits_75;
    @Value
    public String[] px_audits_100;

    @Value
    public RpcAdvContext rpcAdvContext;

    @Value
    public String skipAdd;

    @Value
    public String addClick;

    @Value
    public String[] clickTracking;
    @Value
    public IAdvStatistics advStatistics;

    @Value
    public String adId;
    @Value
    public String fiveSecondPoint = null;
    @Value
    public String adriverPixel = null;
    /**
     * startTime starts at -1 rather than 0 and is not compared in equals or hashed.
     */
    @Value
    public int startTime = -1;
    @Value
    public Vast.AdvMediaFile mraidFile;
    @Value
    public String mraidUrl;
    public boolean mraidLoaded = false;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAMPAIGN_ID = "campaign_id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_WATCHED_ID = "watched_id";
    public static final String COLUMN_SITE = "site";
    public static final String COLUMN_LINUX_TIME = "linux_time";
    public static final String COLUMN_TYPE = "type";

    /**
     * Table name and schema for stored ad records; the instance getContentValues puts all seven
     * columns, so a column added here also needs a put there.
     */
    public static final String TABLE = "avd";
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + " ("
            + COLUMN_ID + " INTEGER,"
            + COLUMN_CAMPAIGN_ID + " INTEGER,"
            + COLUMN_ORDER_ID + " INTEGER,"
            + COLUMN_WATCHED_ID + " TEXT,"
            + COLUMN_SITE + " TEXT,"
            + COLUMN_LINUX_TIME + " TIME,"
            + COLUMN_TYPE + " TEXT"
            + ");";

    //Значения для типа рекламнного блока, к которому принадлежит рекламный ролик
    public static final String TYPE_PREROLL = "preroll";
    public static final String TYPE_PAUSEROLL = "pauseroll";
    public static final String TYPE_MIDROLL = "midroll";
    public static final String TYPE_POSTROLL = "postroll";

    public static final String CONTENT_TYPE_VAST = "vast";
    public static final String CONTENT_TYPE_VAST_VI = "vast_vi";

    /**
     * getType only ever yields MRAID or VIDEO; NONE is not produced in this class.
     */
    public enum AdvType {
        NONE, MRAID, VIDEO
    }

    /**
     * Two ads are equal only when their classes match, BaseValue's equals agrees and each listed
     * field matches: arrays element by element through Arrays.equals, quartile URLs through
     * TextUtils.equals, which counts two nulls as equal. Fields such as startTime, adId, closeAct,
     * px_audit_click, fiveSecondPoint, adriverPixel and the px_audits_* arrays are not compared,
     * so ads that differ only there count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Adv adv = (Adv) o;

        if (!super.equals(o)) return false;
        if (campaign_id != adv.campaign_id) return false;
        if (can_skip != adv.can_skip) return false;
        if (clicked != adv.clicked) return false;
        if (duration != adv.duration) return false;
        if (id != adv.id) return false;
        if (mraidLoaded != adv.mraidLoaded) return false;
        if (order_id != adv.order_id) return false;
        if (percent_to_mark != adv.percent_to_mark) return false;
        if (save_show != adv.save_show) return false;
        if (sec_to_mark != adv.sec_to_mark) return false;
        if (show_move_adv_site != adv.show_move_adv_site) return false;
        if (skipTime != adv.skipTime) return false;
        if (addClick != null ? !addClick.equals(adv.addClick) : adv.addClick != null) return false;
        if (advStatistics != null ? !advStatistics.equals(adv.advStatistics) : adv.advStatistics != null) return false;
        if (!Arrays.equals(clickTracking, adv.clickTracking)) return false;
        if (close_px_audit != null ? !close_px_audit.equals(adv.close_px_audit) : adv.close_px_audit != null) return false;
        if (content_type != null ? !content_type.equals(adv.content_type) : adv.content_type != null) return false;
        if (rpcAdvContext != null ? !rpcAdvContext.equals(adv.rpcAdvContext) : adv.rpcAdvContext != null) return false;
        if (!Arrays.equals(files, adv.files)) return false;
        if (link != null ? !link.equals(adv.link) : adv.link != null) return false;
        if (linkText != null ? !linkText.equals(adv.linkText) : adv.linkText != null) return false;
        if (mraidFile != null ? !mraidFile.equals(adv.mraidFile) : adv.mraidFile != null) return false;
        if (mraidUrl != null ? !mraidUrl.equals(adv.mraidUrl) : adv.mraidUrl != null) return false;
        if (phone != null ? !phone.equals(adv.phone) : adv.phone != null) return false;
        if (!Arrays.equals(px_audit, adv.px_audit)) return false;
        if (!TextUtils.equals(px_audit_100, adv.px_audit_100)) return false;
        if (!TextUtils.equals(px_audit_25, adv.px_audit_25)) return false;
        if (!TextUtils.equals(px_audit_50, adv.px_audit_50)) return false;
        if (!TextUtils.equals(px_audit_75, adv.px_audit_75)) return false;
        if (!Arrays.equals(pxVastAudit, adv.pxVastAudit)) return false;
        if (skipAdd != null ? !skipAdd.equals(adv.skipAdd) : adv.skipAdd != null) return false;
        if (third_party_adv_xml_link != null ? !third_party_adv_xml_link.equals(adv.third_party_adv_xml_link) : adv.third_party_adv_xml_link != null)
            return false;
        if (title != null ? !title.equals(adv.title) : adv.title != null) return false;
        return !(type != null ? !type.equals(adv.type) : adv.type != null);

    }

    /**
     * Folds in, in a fixed order with the multiplier 31, the fields that equals checks, apart from
     * BaseValue state; for example campaign_id 2 and order_id 3 give 31*2+3 = 65 after the second
     * step. Every field hashed here is also compared in equals, so equal ads get equal hashes; a
     * field added to one method needs adding to the other.
     */
    @Override
    public int hashCode() {
        int result = campaign_id;
        result = 31 * result + order_id;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + duration;
        result = 31 * result + (files != null ? Arrays.hashCode(files) : 0);
        result = 31 * result + (can_skip ? 1 : 0);
        result = 31 * result + skipTime;
        result = 31 * result + (show_move_adv_site ? 1 : 0);
        result = 31 * result + (save_show ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (third_party_adv_xml_link != null ? third_party_adv_xml_link.hashCode() : 0);
        result = 31 * result + (px_audit != null ? Arrays.hashCode(px_audit) : 0);
        result = 31 * result + (pxVastAudit != null ? Arrays.hashCode(pxVastAudit) : 0);
        result = 31 * result + (px_audit_25 != null ? px_audit_25.hashCode() : 0);
        result = 31 * result + (px_audit_50 != null ? px_audit_50.hashCode() : 0);
        result = 31 * result + (px_audit_75 != null ? px_audit_75.hashCode() : 0);
        result = 31 * result + (px_audit_100 != null ? px_audit_100.hashCode() : 0);
        result = 31 * result + (close_px_audit != null ? close_px_audit.hashCode() : 0);
        result = 31 * result + (clicked ? 1 : 0);
        result = 31 * result + (linkText != null ? linkText.hashCode() : 0);
        result = 31 * result + sec_to_mark;
        result = 31 * result + percent_to_mark;
        result = 31 * result + (content_type != null ? content_type.hashCode() : 0);
        result = 31 * result + (rpcAdvContext != null ? rpcAdvContext.hashCode() : 0);
        result = 31 * result + (skipAdd != null ? skipAdd.hashCode() : 0);
        result = 31 * result + (addClick != null ? addClick.hashCode() : 0);
        result = 31 * result + (clickTracking != null ? Arrays.hashCode(clickTracking) : 0);
        result = 31 * result + (advStatistics != null ? advStatistics.hashCode() : 0);
        result = 31 * result + (mraidFile != null ? mraidFile.hashCode() : 0);
        result = 31 * result + (mraidUrl != null ? mraidUrl.hashCode() : 0);
        result = 31 * result + (mraidLoaded ? 1 : 0);
        return result;
    }

    /**
     * Maps a block type to the string kept in type: POSTROLL_PAUSE and POSTROLL both become
     * TYPE_POSTROLL, so the two can't be told apart afterwards. A null blockType throws
     * NullPointerException at the switch.
     */
    @NonNull
    public static String getAdvType(AdvBlockType blockType) {
        String advType = null;

        switch (blockType) {
            case PREROLL:
                advType = TYPE_PREROLL;
                break;
            case PAUSEROLL:
                advType = TYPE_PAUSEROLL;
                break;
            case MIDROLL:
                advType = TYPE_MIDROLL;
                break;
            case POSTROLL_PAUSE:
            case POSTROLL:
                advType = TYPE_POSTROLL;
                break;
        }
        return advType;
    }

    /**
     * Reads the already filled JSON fields. Each quartile URL is wrapped in a one-element array,
     * which holds a null element when that URL was absent. Then phone is cleared unless
     * PhoneNumberUtils accepts it as a global number. A link that is a global number moves into
     * phone when phone is empty, and it is removed from link either way. The order matters: with
     * phone "abc" and link "+123456", phone first becomes null and then takes the link.
     */
    @Override
    public void afterRead() {
        px_audits_25 = new String[]{px_audit_25};
        px_audits_50 = new String[]{px_audit_50};
        px_audits_75 = new String[]{px_audit_75};
        px_audits_100 = new String[]{px_audit_100};

        if (!TextUtils.isEmpty(phone) && !PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            phone = null;
        }
        if (!TextUtils.isEmpty(link) && PhoneNumberUtils.isGlobalPhoneNumber(link)) {
            if (TextUtils.isEmpty(phone)) {
                phone = link;
            }
            link = null;
        }
    }

    /**
     * Builds a row for TABLE. The ids come from this ad, while watch id, time, site and type come
     * from the arguments, so the type column holds the passed type, not the type field.
     */
    public ContentValues getContentValues(String watchId, long currentTime, String site, String type) {
        final ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, id);
        cv.put(COLUMN_CAMPAIGN_ID, campaign_id);
        cv.put(COLUMN_ORDER_ID, order_id);
        cv.put(COLUMN_WATCHED_ID, watchId);
        cv.put(COLUMN_LINUX_TIME, currentTime);
        cv.put(COLUMN_SITE, site);
        cv.put(COLUMN_TYPE, type);
        return cv;
    }

    /**
     * Carries only the linux_time column, so an update built from it changes just the time and
     * leaves the other columns as they were.
     */
    public static ContentValues getContentValues(long currentTime) {
        final ContentValues cv = new ContentValues();
        cv.put(COLUMN_LINUX_TIME, currentTime);
        return cv;
    }

    /**
     * Decides by mraidFile alone, so an ad with no MRAID file and no video files still reports
     * VIDEO.
     */
    public AdvType getType() {
        return (mraidFile != null) ? AdvType.MRAID : AdvType.VIDEO;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Keeps the MRAID fields in step. mraidLoaded goes back to false, and mraidUrl and duration
     * are copied from the file. A null file clears the URL and sets duration to 0. Either way, any
     * duration read from JSON is overwritten.
     */
    public void setMraidFile(Vast.AdvMediaFile mraidFile) {
        mraidLoaded = false;
        this.mraidFile = mraidFile;
        if (mraidFile != null) {
            this.mraidUrl = mraidFile.url;
            duration = mraidFile.duration;
        } else {
            this.mraidUrl = null;
            duration = 0;
        }
    }
}
