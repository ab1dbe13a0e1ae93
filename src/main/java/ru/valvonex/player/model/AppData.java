package ru.valvonex.player.model;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.processor.Value;

/**
 * Application versions, device id and version info that a playback session and its adapters use.
 */
public class AppData {

    @Value
    public int appVersion;
    @Value
    public int baseAppVersion;
    @Value
    public int castAppVersion;
    @Value
    public int castSubsite;
    @Value
    public String deviceId;
    @Value
    public VersionInfo versionInfo;
}
