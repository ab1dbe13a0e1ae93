/*
 * Holds player capabilities: the sets of available content formats and qualities, plus flags
 * filled through @Value. The no-arg constructor marks every ContentQuality value and every format
 * from ContentFormat.getFormats() as available. The offline constructor leaves both sets empty and
 * instead makes each format check return true through mIsOffline.
 */
package ru.valvonex.models.player.settings;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.processor.Value;

public class PlayerSettings implements Serializable {

    public Set<ContentFormat> mAvailableContentFormats = new HashSet<>();
    public Set<ContentQuality> mAvailableContentQualities = new HashSet<>();

    @Value public boolean IsUhdEnabled = true;
    @Value public boolean IsExoplayerEnabled = true;
    @Value public boolean IsWidevineSupported = true;
    @Value public boolean IsDefaultMediaplayer = false;
    @Value public boolean DisableFakeBufsFilter = false;

    @SuppressWarnings("FieldCanBeLocal")
    private final boolean mIsOffline;

    public PlayerSettings(){
        mIsOffline = false;
        for (ContentQuality contentQuality : ContentQuality.values()) {
            mAvailableContentQualities.add(contentQuality);
        }
        for (ContentFormat contentFormat : ContentFormat.getFormats()) {
            mAvailableContentFormats.add(contentFormat);
        }
    }

    public PlayerSettings(boolean isOffline) {
        mIsOffline = isOffline;
    }

    public boolean isContentFormatAvailable(String formatStr) {
        // When offline, the short-circuit skips ContentFormat.fromName entirely; otherwise the
        // name is mapped to a format and looked up in the set.
        return mIsOffline || isContentFormatAvailable(ContentFormat.fromName(formatStr));
    }

    public boolean isContentFormatAvailable(ContentFormat format) {
        return mIsOffline || mAvailableContentFormats.contains(format);
    }

    public boolean isOffline() {
        return mIsOffline;
    }

}
