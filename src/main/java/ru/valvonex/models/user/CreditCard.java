/*
 * Display model for a payment card. It is built either from raw values or from a
 * PaymentSystemAccount plus an optional BankCatalog that supplies the bank name, colors and logos.
 * The color getters parse stored hex strings into ints and fall back to fixed defaults when a
 * string is null or empty. The logo getters append a size suffix, or return "" when no URL is set.
 * isExpired compares the expiry with the current time in milliseconds.
 */
package ru.valvonex.models.user;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.BankInfo;
import ru.valvonex.models.PaymentSystemType;
import ru.valvonex.models.billing.PaymentSystemAccount;

public class CreditCard {

    private static final String DEFAULT_BACKSITE_COLOR = "#5b5399";

    private static final String DEFAULT_FONT_COLOR = "#FFFFFF";

    private static final String DEFAULT_GRADIENT_END_COLOR = "#796ecc";

    private static final String DEFAULT_GRADIENT_START_COLOR = "#5b5399";

    /**
     * Appended directly to a stored logo URL; the URL is not checked for a trailing slash first.
     */
    private static final String LOGO_SUFFIX = "/x135/";

    public long cardId;

    public String cardNumber;

    public String bankName;

    private String paymentSystemLogoURL;

    private String bankLogoURL;

    /**
     * The four color strings are handed to Color.parseColor, so each must be in a form such as
     * "#RRGGBB" or "#AARRGGBB" when it is not empty.
     */
    private String gradientStartColor;

    private String gradientEndColor;

    private String backsideColor;

    private String fontColor;

    public boolean isExpiring;

    /**
     * Epoch milliseconds, since isExpired compares it with System.currentTimeMillis().
     */
    public long expires;

    public CreditCard(long cardId, String cardNumber, long expires, boolean isExpiring, String bankName, String gradientStartColor, String gradientEndColor, String fontColor, String backsideColor, String bankLogoURL, String paymentSystemLogoURL) {
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.expires = expires;
        this.isExpiring = isExpiring;
        this.bankName = bankName;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        this.fontColor = fontColor;
        this.backsideColor = backsideColor;
        this.bankLogoURL = bankLogoURL;
        this.paymentSystemLogoURL = paymentSystemLogoURL;
    }

    /**
     * bankCatalog may be null. Then only the id, number, expiry and expiring flag are set, the
     * bank name stays null, and the getters fall back to the default colors and "" logos.
     */
    public CreditCard(@NonNull PaymentSystemAccount paymentSystemAccount, BankCatalog bankCatalog) {
        String bankKey = paymentSystemAccount.bank_key;

        BankInfo info = null;
        if (bankCatalog != null) {
            info = bankCatalog.getBankInfo(bankKey);
        }

        this.cardId = paymentSystemAccount.id;
        this.cardNumber = paymentSystemAccount.title;
        this.expires = paymentSystemAccount.expires;
        this.isExpiring = paymentSystemAccount.isExpiring;

        if (info != null) {
            this.bankName = info.title;
            this.gradientStartColor = info.grad_start;
            this.gradientEndColor = info.grad_end;
            this.fontColor = info.ink_color;
            this.backsideColor = info.backside;
            this.bankLogoURL = info.logo_url;

            // bankCatalog is non-null here, because info can only be set when a catalog was given.
            // The payment-system logo is therefore looked up only for a known bank.
            PaymentSystemType psType = bankCatalog.getPaymentSystemType(paymentSystemAccount.ps_type);
            if (psType != null) {
                this.paymentSystemLogoURL = psType.getLogo(info.type_logo);
            }
        }
    }

    /**
     * The comparison is strict, so a card whose expiry equals the current millisecond is not yet
     * expired.
     */
    public boolean isExpired() {
        return expires < System.currentTimeMillis();
    }

    /**
     * Only null or "" gets the default. A malformed non-empty string makes Color.parseColor throw
     * IllegalArgumentException. "#5b5399" gives opaque 0xFF5B5399.
     */
    public int getGradientStartColor() {
        String color = gradientStartColor;
        if (TextUtils.isEmpty(color)) color = DEFAULT_GRADIENT_START_COLOR;
        return Color.parseColor(color);
    }

    public int getGradientEndColor() {
        String color = gradientEndColor;
        if (TextUtils.isEmpty(color)) color = DEFAULT_GRADIENT_END_COLOR;
        return Color.parseColor(color);
    }

    public int getFontColor() {
        String color = fontColor;
        if (TextUtils.isEmpty(color)) color = DEFAULT_FONT_COLOR;
        return Color.parseColor(color);
    }

    public int getBacksiteColor() {
        String color = backsideColor;
        if (TextUtils.isEmpty(color)) color = DEFAULT_BACKSITE_COLOR;
        return Color.parseColor(color);
    }

    /**
     * A URL ending in /logo becomes /logo/x135/, while a null or empty URL gives "" rather than
     * the bare suffix.
     */
    public String getBankLogoURL() {
        String url = bankLogoURL;
        if (TextUtils.isEmpty(url)) return "";
        url += LOGO_SUFFIX;
        return url;
    }

    /**
     * Uses the same rule as the bank logo, so a card without a known payment system type gets "".
     */
    public String getPaymentSystemLogoURL() {
        String url = paymentSystemLogoURL;
        if (TextUtils.isEmpty(url)) return "";
        url += LOGO_SUFFIX;
        return url;
    }
}
