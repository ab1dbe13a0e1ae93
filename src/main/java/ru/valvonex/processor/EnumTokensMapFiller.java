/*
 * Registers enum classes with the EnumTokensMap base by calling addEnumTokens for each one inside
 * fill. What the base class stores for each class and how it looks values up are defined in
 * EnumTokensMap. The list covers advertising, billing, content, format, user and logging enums;
 * LogMode, registered here, is the enum that DeviceSettingsObjectMap reads from its "log" key.
 */
package ru.valvonex.processor;

import ru.valvonex.mapping.value.EnumTokensMap;
import ru.valvonex.models.Action;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.LogMode;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.billing.BillingObjectStatus;
import ru.valvonex.models.billing.CertificateType;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.billing.SkuType;
import ru.valvonex.models.content.CatalogType;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.WatermarkPosition;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.user.LoginJoinType;

public final class EnumTokensMapFiller extends EnumTokensMap {
    public EnumTokensMapFiller() {
    }

    /**
     * Passes each enum class to addEnumTokens in turn, in the order written; several classes, such
     * as ContentPaidType and PsKey, are passed more than once, and what a repeated class does
     * depends on addEnumTokens.
     */
    @Override
    public void fill() {
        addEnumTokens(AdvBlockType.class);
        addEnumTokens(BillingObjectStatus.class);
        addEnumTokens(Action.class);
        addEnumTokens(CertificateType.class);
        addEnumTokens(ObjectType.class);
        addEnumTokens(OwnershipType.class);
        addEnumTokens(OwnershipType.class);
        addEnumTokens(ObjectType.class);
        addEnumTokens(BillingObjectStatus.class);
        addEnumTokens(PsKey.class);
        addEnumTokens(PsMethod.class);
        addEnumTokens(PsKey.class);
        addEnumTokens(PsMethod.class);
        addEnumTokens(PsKey.class);
        addEnumTokens(ObjectType.class);
        addEnumTokens(OwnershipType.class);
        addEnumTokens(ProductQuality.class);
        addEnumTokens(SkuType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(CatalogType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(WatermarkPosition.class);
        addEnumTokens(LogMode.class);
        addEnumTokens(Action.class);
        addEnumTokens(DownloadErrorType.class);
        addEnumTokens(ContentPaidType.class);
        addEnumTokens(ContentQuality.class);
        addEnumTokens(LoginJoinType.class);
    }
}
