/*
 * An in-memory report whose sending depends on isNeedToSent, which is true unless a constructor
 * sets it. The contact constructor also sets writeToDatabase. Both constructors store the int uid
 * as its decimal string, so 42 becomes "42".
 */
package ru.valvonex.models.report;

import ru.valvonex.processor.Value;

public final class PlainReport extends BaseReport {

    @Value
    public boolean isNeedToSent = true;

    public PlainReport() {
    }

    public PlainReport(int appVersion, String name, String email, int uid) {
        this.appVersion = appVersion;
        this.name  = name;
        this.email = email;
        this.writeToDatabase = true;
        this.uid = String.valueOf(uid);
    }

    /**
     * Leaves writeToDatabase false and sets name and email to nothing.
     */
    public PlainReport(int appVersion, boolean waitForApprove, boolean isNeedToSent, int uid) {
        this.appVersion = appVersion;
        this.waitForApprove = waitForApprove;
        this.isNeedToSent = isNeedToSent;
        this.uid = String.valueOf(uid);
    }

    @Override
    public boolean needToBuildAppLog() {
        return this.appLog == null;
    }

    @Override
    public boolean needToSend() {
        return isNeedToSent;
    }
}
