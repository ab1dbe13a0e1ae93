/*
 * Provides a position-indexed list of videos with badge drawables and poster loading, handles item
 * clicks with an Activity, and notifies the listener set through setWatchElseListener when the
 * list changes.
 */
package ru.valvonex.player.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import ru.valvonex.models.content.Video;
import ru.valvonex.tools.imagefetcher.ApplyImageToViewCallback;

public interface WatchElsePresenter {

    void setWatchElseListener(WatchElseListener listener);

    int getWatchElseCount();

    Video getWatchElseVideo(int position);

    Drawable getItemBadgeDrawable(Resources resources, int position);

    void loadWatchElsePoster(Resources resources, int position, ApplyImageToViewCallback watchElsePosterCallback);

    void onWatchElseItemClick(Activity activity, int position);

    interface WatchElseListener {
        void onWatchElseChanged();
    }
}
