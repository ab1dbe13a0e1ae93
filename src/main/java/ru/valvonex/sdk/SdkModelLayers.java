/*
 * Lists the model layers that IviSdk.init initialises one by one and then hands to EventBus.
 */
package ru.valvonex.sdk;

import ru.valvonex.db.DatabaseLayer;
import ru.valvonex.statistics.StatisticsLayer;
import ru.valvonex.tools.EventBus;

public class SdkModelLayers {
    /**
     * слои модели, инициализируемые в {@link IviSdk#init}
     */
    public static EventBus.ModelLayerInterface[] MODEL_LAYERS = new EventBus.ModelLayerInterface[]{
            new IviPlayerModel(),
            new StatisticsLayer(),
            new DatabaseLayer()

    };
}
