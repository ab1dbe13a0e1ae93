/*
 * Converts subscription timestamps and balances to display text, each date going from a long
 * through DateUtils.formatIviDate and parseIviDate back to a Date before formatShortDate renders
 * it.
 */
package ru.valvonex.utils;

import android.text.TextUtils;

import java.util.Date;
import java.util.Locale;

public final class SubscriptionUtils {

    public static String formatSubscriptionDate(final String date) {
        String dateString = null;
        // An empty input or a string parseIviDate cannot read gives null rather than throwing.
        if (!TextUtils.isEmpty(date)) {
            final Date date1 = DateUtils.parseIviDate(date);
            if (date1 != null) {
                dateString = DateUtils.formatShortDate(date1);
            }
        }
        return dateString;
    }

    public static String getSubscriptionEndDate(long finishTime) {
        // Дата конца подписки.
        return formatSubscriptionDate(DateUtils.formatIviDate(finishTime));
    }

    public static String getSubscriptionRealEndDate(long finishTime) {
        // Дата конца подписки.
        return formatSubscriptionDate(DateUtils.formatIviDate(finishTime));
    }

    public static String getSubscriptionNextRenewalTryDate(long finishTime) {
        // Дата следующей попытки автопродления.
        return formatSubscriptionDate(DateUtils.formatIviDate(finishTime));
    }

    public static String getBalance(float balance) {
        // Баланс.
        return String.format(Locale.getDefault(), "%.0f", balance);
    }
}
