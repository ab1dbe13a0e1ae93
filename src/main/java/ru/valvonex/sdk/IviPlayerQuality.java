package ru.valvonex.sdk;

import android.support.annotation.NonNull;

import ru.valvonex.tools.EventBus;

/**
 * A video quality specification.
 */
public enum IviPlayerQuality {
    /**
     * Ordered from the smallest frame to the largest. Names are read from resources when the enum
     * is first used, so EventBus must already have an application context.
     */
    LOW(512, 288, R.string.quality_low),
    NORMAL(768, 432, R.string.quality_high),
    HIGH(1024, 576, R.string.quality_super_high),
    HD720(1280, 720, R.string.quality_hd_720),
    HD1080(1920, 1080, R.string.quality_hd_1080),
    UHD4K(3840, 2160, R.string.quality_ultra_hd_4k);

    /**
     * Video width.
     */
    public final int Width;
    /**
     * Video height.
     */
    public final int Height;

    /**
     * User friendly name of this quality specification.
     */
    @NonNull
    public final String Name;

    /**
     * Constructs a new quality specification.
     *
     * @param width  video width
     * @param height video height
     * @param resId  string resource identifier which defines this quality's user friendly name
     */
    IviPlayerQuality(
            final int width,
            final int height,
            final int resId) {
        Width = width;
        Height = height;
        Name = EventBus.getInst().getApplicationContext().getString(resId);
    }

    /**
     * Retrieves video size, which is defined as width multiplied by height.
     *
     * @return video size.
     */
    public int getSize() {
        // For example, HD1080 gives 1920 × 1080 = 2,073,600 and UHD4K gives 8,294,400, well within
        // int range.
        return Width * Height;
    }

    @Override
    public String toString() {
        return Name;
    }
}
