/*
 * Holds the fields shared by every report (app version, app log, contact details, text, uid and
 * three volatile flags). By default it asks neither for an app log nor to be sent; subclasses
 * override both checks.
 */
package ru.valvonex.models.report;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class BaseReport extends BaseValue {

    @Value
    public String appLog;

    @Value
    public int appVersion;

    @Value
    public String body;

    @Value
    public String email;

    @Value
    public volatile boolean isCancelled = false;

    @Value
    public String name;

    @Value
    public String subject;

    @Value
    public String uid;

    @Value
    public volatile boolean waitForApprove = false;

    @Value
    public volatile boolean writeToDatabase = false;

    /**
     * Equality is identity only, so two reports with identical field values still count as
     * different objects.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public boolean needToBuildAppLog() {
        return false;
    }

    public boolean needToSend() {
        return false;
    }
}
