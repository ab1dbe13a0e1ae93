/*
 * Holds one boolean, enabled, bound by @Value to the JSON key enabled.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class ExoPlayerSettings extends BaseValue {

    private static final String ENABLED = "enabled";

    @Value(jsonKey = ENABLED)
    public boolean enabled;
}
