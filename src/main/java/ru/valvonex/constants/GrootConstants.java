package ru.valvonex.constants;

public final class GrootConstants {

    /**
     * Where a purchase was started from, for Groot statistics.
     */
    public enum From {
    }
}
