/*
 * Starts another app or, failing that, shows its Google Play page. launchPackage looks up the
 * package's launch intent and falls back to openGooglePlayPage when the name is empty, no launch
 * intent exists, or starting it throws ActivityNotFoundException. openGooglePlayPage tries the
 * market: URI first, then the web URL; the one-argument overload passes null, so it opens the
 * calling app's own page.
 */
package ru.valvonex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public final class PackageUtils {

    private static final String GOOGLE_PLAY_APP_ = "market://details?id=";
    private static final String GOOGLE_PLAY_WEB_ = "http://play.google.com/store/apps/details?id=";

    public static void launchPackage(@NonNull final Context context, @Nullable String packageName) {
        final PackageManager manager = context.getPackageManager();
        // An empty or null name skips the lookup, so the store page shown is the caller's own.
        final Intent appIntent = TextUtils.isEmpty(packageName) ? null : manager.getLaunchIntentForPackage(packageName);
        if (appIntent != null) {
            try {
                context.startActivity(appIntent);
                return;
            } catch (final ActivityNotFoundException ignored) {
            }
        }
        openGooglePlayPage(context, packageName);
    }

    /**
     * Открывает страницу в Google Play для указанного пакета
     *
     * @param context   контекст
     * @param mPackage  пакет
     */
    public static void openGooglePlayPage(@NonNull final Context context, @Nullable String mPackage) {
        Assert.assertNotNull("context = null : 4028818A55E905C80155E905C8AD0000", context);

        if (TextUtils.isEmpty(mPackage)) {
            mPackage = context.getPackageName();
        }
        Uri packageUri = Uri.parse(GOOGLE_PLAY_APP_ + mPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Only the first start is guarded; if nothing handles the web URL either, the
            // ActivityNotFoundException reaches the caller.
            packageUri = Uri.parse(GOOGLE_PLAY_WEB_ + mPackage);
            intent = new Intent(Intent.ACTION_VIEW, packageUri);
            context.startActivity(intent);
        }
    }

    /**
     * Открывает страницу в Google Play
     *
     * @param context   контекст
     */
    public static void openGooglePlayPage(@NonNull final Context context) {
        openGooglePlayPage(context, null);
    }

}
