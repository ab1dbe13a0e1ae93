package ru.valvonex.constants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class UtmConstants {

    /**
     * Launch parameters kept from a start intent or a referrer.
     */
    public static final Collection<String> PARAMS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "utm_campaign", "utm_source", "utm_term", "utm_medium", "utm_content",
            "g_campaign", "g_source", "g_term", "g_medium", "g_content")));
}
