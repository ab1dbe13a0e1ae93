/*
 * Looks up resources that the Android framework itself ships, by name at runtime, and converts dip
 * values to pixels. Each lookup method asks Resources.getIdentifier for the name under one
 * resource type in the "android" package, then loads the value only if an id was found, so a
 * missing name yields null or 0 instead of an exception. The bar-size helpers are fixed names
 * passed to the dimension lookup.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

public final class ResourceUtils {
    private static final String TYPE_STRING = "string";
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_DIMEN = "dimen";
    private static final String PACKAGE_ANDROID = "android";
    private static final String DIMEN_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String DIMEN_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String DIMEN_NAVIGATION_BAR_HEIGHT_LANDSCAPE = "navigation_bar_height_landscape";
    private static final String DIMEN_NAVIGATION_BAR_WIDTH = "navigation_bar_width";

    /**
     * Scales by the display density, then the cast truncates toward zero: at density 1.5, 10 dip
     * gives 15.0 and so 15 px, while 3 dip gives 4.5 and so 4 px.
     */
    public static int dipToPx(Context context, int dip) {
        Assert.assertNotNull(context);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static String getAndroidString(Context context, String stringResName) {
        Assert.assertNotNull(context);
        Assert.assertFalse(TextUtils.isEmpty(stringResName));

        // getIdentifier returns 0 when no resource of that name and type exists, and the check
        // below turns that into a null result.
        final int resId = context.getResources().getIdentifier(stringResName, TYPE_STRING, PACKAGE_ANDROID);

        return resId > 0 ? context.getResources().getString(resId) : null;
    }

    public static int getAndroidColor(Context context, String colorResName) {
        Assert.assertNotNull(context);
        Assert.assertFalse(TextUtils.isEmpty(colorResName));

        // A missing color returns 0, the same int as fully transparent black, so callers cannot
        // tell the two cases apart.
        final int resId = context.getResources().getIdentifier(colorResName, TYPE_COLOR, PACKAGE_ANDROID);

        //noinspection deprecation
        return resId > 0 ? context.getResources().getColor(resId) : 0;
    }

    public static Drawable getAndroidDrawable(Context context, String drawableResName) {
        Assert.assertNotNull(context);
        Assert.assertFalse(TextUtils.isEmpty(drawableResName));

        final int resId = context.getResources().getIdentifier(drawableResName, TYPE_DRAWABLE, PACKAGE_ANDROID);

        //noinspection deprecation
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }

    public static int getAndroidDimensionPixelSize(Context context, String dimensionResName) {
        Assert.assertNotNull(context);
        Assert.assertFalse(TextUtils.isEmpty(dimensionResName));

        final int resId = context.getResources().getIdentifier(dimensionResName, TYPE_DIMEN, PACKAGE_ANDROID);

        // The size comes back already converted to whole pixels for the current display, or 0 when
        // this system build defines no dimen of that name.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimensionPixelSize(context, DIMEN_STATUS_BAR_HEIGHT);
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimensionPixelSize(context, DIMEN_NAVIGATION_BAR_HEIGHT);
    }

    /**
     * Landscape uses a separate framework dimen under its own name, not a rotation of the portrait
     * value.
     */
    public static int getNavigationBarHeightLandscape(Context context) {
        return getAndroidDimensionPixelSize(context, DIMEN_NAVIGATION_BAR_HEIGHT_LANDSCAPE);
    }

    public static int getNavigationBarWidth(Context context) {
        return getAndroidDimensionPixelSize(context, DIMEN_NAVIGATION_BAR_WIDTH);
    }
}
