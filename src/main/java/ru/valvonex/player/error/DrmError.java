package ru.valvonex.player.error;

/**
 * Marks errors that come from DRM, so they can be handled apart from other playback errors.
 */
public interface DrmError {
}
