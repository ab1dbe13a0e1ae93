/*
 * Shows a splash for given content and orientation, hides it, and reports the hiding with a
 * Watermark.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Watermark;

public interface PlayerSplashController {

    void showSplash(ShortContentInfo contentInfo, boolean isVertical);

    void hideSplash();

    interface OnSplashListener {
        void onSplashHid(Watermark watermark);
    }
}
