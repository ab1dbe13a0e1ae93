package ru.valvonex.models.adv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Ad waiting limits from the version info parameters. Times are in milliseconds. A key the server
 * leaves out keeps its default below.
 */
public final class AdvTimeoutParams extends BaseValue {

    private static final String ADV_REQUEST_WAIT_TIME = "adv_request_wait_time";
    private static final String ADV_SHOW_WAIT_TIME = "adv_show_wait_time";
    private static final String ADV_WAIT_TIME = "adv_wait_time";
    private static final String NUMBER_OF_ATTEMPTS = "number_of_attempts";

    private static final int DEFAULT_ADV_REQUEST_WAIT_TIME = 5000;
    private static final int DEFAULT_ADV_SHOW_WAIT_TIME = 10000;
    private static final int DEFAULT_ADV_WAIT_TIME = 30000;
    private static final int DEFAULT_NUMBER_OF_ATTEMPTS = 1;

    /**
     * Used when there is no version info, or it carried no parameters.
     */
    public static final AdvTimeoutParams DEFAULT = new AdvTimeoutParams();

    /**
     * Time to wait for the answer of one ad request.
     */
    @Value(jsonKey = ADV_REQUEST_WAIT_TIME)
    public int adv_request_wait_time = DEFAULT_ADV_REQUEST_WAIT_TIME;
    /**
     * Time to wait for one ad to start showing.
     */
    @Value(jsonKey = ADV_SHOW_WAIT_TIME)
    public int adv_show_wait_time = DEFAULT_ADV_SHOW_WAIT_TIME;
    /**
     * Time the whole ad block may spend waiting.
     */
    @Value(jsonKey = ADV_WAIT_TIME)
    public int adv_wait_time = DEFAULT_ADV_WAIT_TIME;
    @Value(jsonKey = NUMBER_OF_ATTEMPTS)
    public int number_of_attempts = DEFAULT_NUMBER_OF_ATTEMPTS;
}
