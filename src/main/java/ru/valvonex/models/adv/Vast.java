package ru.valvonex.models.adv;

import ru.valvonex.processor.Value;

/**
 * VAST ad data.
 */
public final class Vast {

    /**
     * A media file of a VAST ad: its url and its duration in seconds.
     */
    public static final class AdvMediaFile {
        @Value
        public String url;
        @Value
        public int duration;
    }
}
