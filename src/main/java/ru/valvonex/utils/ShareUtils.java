package ru.valvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import ru.valvonex.tools.R;

public final class ShareUtils {

    public static final String G_MEDIUM = "social";
    public static final String G_SOURCE = "other";
    public static final String G_CAMPAIGN = "share_button_android";

    public static final long DEFAULT_TIMEOUT = 1000;

    /**
     * This must match the authority of a FileProvider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    private final static String AUTHORITY = "ru.valvonex.client";

    /**
     * Создание Intent для share.
     *
     * @param shareTitle - заголовок на окошке share listview, может быть null
     * @param text - текст в новом сообщении, может быть null  @return экземпляр Intent
     */
    public static Intent makeShareIntent(final CharSequence text, final CharSequence shareTitle) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser makes the system show an app picker every time. A null title is accepted.
        final Intent chooserIntent = Intent.createChooser(shareIntent, shareTitle);
        // setFlags replaces any flags already on the chooser intent rather than adding to them.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return chooserIntent;
    }

    /**
     * Выставит окошко Share для index_activity_share через Intent.
     *
     * @param context  - Контекст запускаемого Activity/Application.
     * @param shareTitle  - заголовок на окошке share listview
     * @param text  - текст в новом сообщении
     */
    public static void share(final Context context, final CharSequence text, final CharSequence shareTitle) {
        Assert.assertNotNull(context);

        // A null context skips sharing instead of throwing here.
        if (context != null) {
            final Intent intent = makeShareIntent(text, shareTitle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Выставит окошко Share для index_activity_share через Intent.
     *
     * @param email  - получатель
     * @param subject  - тема письма
     * @param files  - прикрепленные файлы
     */
    public static void shareViaEmail(@NonNull Context context, @Nullable String email, CharSequence subject, @NonNull File... files) {
        final ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // Each file must lie under a path configured for the provider, otherwise
            // IllegalArgumentException is thrown. An empty files array sends an intent with an
            // empty stream list.
            final Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            uris.add(uri);
        }

        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        if (email != null) {
            // EXTRA_EMAIL expects a String array, even for a single recipient.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email});
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.setType("*/email");
        // This grant lets the receiving mail app open the content URIs.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final CharSequence shareTitle = context.getString(R.string.developer_options_send_logs_msg_choose_email_app_text);
        context.startActivity(Intent.createChooser(emailIntent, shareTitle));
    }
}
