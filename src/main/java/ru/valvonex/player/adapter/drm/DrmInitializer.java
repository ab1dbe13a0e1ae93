package ru.valvonex.player.adapter.drm;

import ru.valvonex.player.error.PlayerError;

/**
 * Prepares DRM rights for a content address. initDrm may block; null means success.
 */
public interface DrmInitializer {

    PlayerError initDrm(String url);

    interface DrmListener {
        void onDrmInited();

        void onDrmInitFailed(PlayerError error);
    }
}
