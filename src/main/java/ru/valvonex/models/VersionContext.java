package ru.valvonex.models;

import ru.valvonex.processor.Value;

/**
 * Version info and the IP check answer that gave its app version, cached together per app
 * version.
 */
public final class VersionContext {

    @Value
    public VersionInfo VersionInfo;
    @Value
    public WhoAmI WhoAmI;
}
