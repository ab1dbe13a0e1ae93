/*
 * Describes an ad campaign read from JSON through @Value keys and decides whether it applies to
 * this device and which banner to show. checkSuitable matches the device brand against vendor and
 * the device model against models. getBannerUrl picks a URL from the nested banners table by
 * screen size, density and orientation. advBanner has no JSON key and stays null until code
 * assigns the banner holder.
 */
package ru.valvonex.models.adv;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.ScreenDensityUrls;
import ru.valvonex.models.ScreenOrientationUrls;
import ru.valvonex.models.ScreenSizeUrls;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DebugUtils;

public final class AdvCampaign extends BaseValue implements Serializable {
    private static final String ID = "id";
    private static final String VENDOR = "vendor";
    private static final String MODELS = "models";
    private static final String CERT_KEY = "cert_key";
    private static final String BANNERS = "banners";
    private static final String PX_AUDIT = "px_audit";
    private static final String CLICK_AUDIT = "click_audit";
    private static final String SHOWS_COUNT = "shows_count";
    private static final String HOURS_BETWEEN_SHOWS = "hours_between_shows";

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = VENDOR)
    public String vendor;
    @Value(jsonKey = MODELS)
    public String[] models;
    @Value(jsonKey = CERT_KEY)
    public String cert_key;
    @Value(jsonKey = SHOWS_COUNT)
    public int shows_count;
    @Value(jsonKey = HOURS_BETWEEN_SHOWS)
    public int hours_between_shows;
    @Value(jsonKey = BANNERS)
    public ScreenSizeUrls banners;
    @Value(jsonKey = PX_AUDIT)
    public String[] px_audit;
    @Value(jsonKey = CLICK_AUDIT)
    public String[] click_audit;

    public AdvBanner advBanner = null;

    /**
     * Lowered once when the class loads; checkSuitable lowers each models entry too, so prefixes
     * match regardless of case.
     */
    private static final String MODEL_LOWER = Build.MODEL.toLowerCase();

    /**
     * Returns false when the device brand or model is empty, or when vendor is null, because
     * equalsIgnoreCase then gives false. A null models list accepts any model of the brand, but an
     * empty array accepts none, and empty or null entries are skipped. Example: model "SM-G960F"
     * with models {"", "sm-g9"} fails on the first entry and matches on the second.
     */
    public boolean checkSuitable() {
        // Подходит, если бренд устройства совпадает с vendor, а модель начинается с одной из models
        // (или список models не задан)
        boolean result = false;

        if (!TextUtils.isEmpty(android.os.Build.BRAND) && !TextUtils.isEmpty(android.os.Build.MODEL)) {
            result = (android.os.Build.BRAND.equalsIgnoreCase(vendor));
            if (result && models != null) {
                result = false;
                if (!ArrayUtils.isEmpty(models)) {
                    String cmpModel;
                    for (String model : models) {
                        cmpModel = model;
                        if (!TextUtils.isEmpty(cmpModel) && MODEL_LOWER.startsWith(cmpModel.toLowerCase())) {
                            result = true;
                            break;
                        } else {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when screen size, density or orientation can't be determined, or when banners
     * is null. Otherwise it reads banners.Urls[size].Urls[density].Urls[orientation], indexed by
     * enum ordinals, so reordering those enums changes which slot is read. If that slot is missing
     * or empty, banners.getUrl with the same indices supplies the value.
     */
    public String getBannerUrl(Context context, boolean isLandscape) {
        String bannerUrl = null;
        //0. В зависимости от настроечных данных сервера и рассчитанных ресурсов на устройстве
        //выбираем адрес изображения
        final ScreenSizeUrls.ScreenSize scrSize = ScreenSizeUrls.ScreenSize.fromContext(context);
        if (scrSize != null) {
            final ScreenDensityUrls.ScreenDensity screenDensity = ScreenDensityUrls.ScreenDensity.fromContext(context);
            if (screenDensity != null) {
                final ScreenOrientationUrls.ScreenOrientation orientationType = ScreenOrientationUrls.ScreenOrientation.fromIsLand(isLandscape);
                if (orientationType != null) {
                    final int scrSizeIx = scrSize.ordinal();
                    final int screenDensityIx = screenDensity.ordinal();
                    final int orientationIx = orientationType.ordinal();

                    // Each assert tolerates a null level, so only a level that is present but too
                    // short fails it.
                    Assert.assertTrue(banners == null || banners.Urls.length > scrSizeIx);
                    Assert.assertTrue(banners == null || banners.Urls[scrSizeIx] == null || banners.Urls[scrSizeIx].Urls.length > screenDensityIx);
                    Assert.assertTrue(banners == null || banners.Urls[scrSizeIx] == null || banners.Urls[scrSizeIx].Urls[screenDensityIx] == null || banners.Urls[scrSizeIx].Urls[screenDensityIx].Urls.length > orientationIx);

                    if (banners != null) {
                        if (banners.Urls[scrSizeIx] != null && banners.Urls[scrSizeIx].Urls[screenDensityIx] != null) {
                            bannerUrl = banners.Urls[scrSizeIx].Urls[screenDensityIx].Urls[orientationIx];
                        }

                        if (TextUtils.isEmpty(bannerUrl)) { //если ничего не нашли, хоть что-нибудь покажем
                            bannerUrl = banners.getUrl(scrSizeIx, screenDensityIx, orientationIx);
                        }
                    }
                }
            }
        }
        return bannerUrl;
    }

    @Override
    public String toString() {
        return "id=" + id
                + ",vendor=" + vendor
                + ",models=" + DebugUtils.toString(models)
                + ",cert_key=" + cert_key
                + ",shows_count=" + shows_count
                + ",hours_between_shows=" + hours_between_shows
                + ",banners=" + banners
                + ",px_audit=" + DebugUtils.toString(px_audit)
                + ",click_audit=" + DebugUtils.toString(click_audit);
    }
}
