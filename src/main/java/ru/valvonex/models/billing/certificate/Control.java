/*
 * Holds one control as an Action enum, its ActionParams and a caption;
 * IviCertificate.getTestCertificate builds a cancel control from caption and Action.CANCEL.
 */
package ru.valvonex.models.billing.certificate;

import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Control extends BaseValue {
    private static final String ACTION = "action";
    private static final String ACTION_PARAMS = "action_params";
    private static final String CAPTION = "caption";

    @Value(fieldIsEnum = true, jsonKey = ACTION)
    public Action action;

    @Value(jsonKey = ACTION_PARAMS)
    public ActionParams action_params;

    @Value(jsonKey = CAPTION)
    public String caption;

}
