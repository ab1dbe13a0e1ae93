/*
 * Holds a compilation's description, its thumbnail images and an int array of episodes, each null
 * until filled from the matching JSON key.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Модель информации о компиляции.
 *
 */
public final class CompilationInfo extends BaseValue {

    private static final String DESCRIPTION = "description";
    private static final String THUMBNAILS = "thumbnails";
    private static final String EPISODES = "episodes";

    @Value(jsonKey = DESCRIPTION)
    public String description = null;

    @Value(jsonKey = THUMBNAILS)
    public Image[] thumbnails = null;

    @Value(jsonKey = EPISODES)
    public int[] episodes = null;
}
