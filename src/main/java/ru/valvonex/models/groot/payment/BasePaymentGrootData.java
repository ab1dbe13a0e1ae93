/*
 * Base for payment events that adds product-derived props on top of the content context. These are
 * object_type from the first product, currency and a price key per product through
 * addMonetization, is_preorder when any product is a preorder, and hascard in the two trackParams
 * constructors. The varargs constructors walk every product. The single-product constructor
 * handles one product, and Java picks it when a caller passes exactly one IPurchaseItem rather
 * than an array.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.groot.BaseContentGrootData;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public abstract class BasePaymentGrootData extends BaseContentGrootData {

    /**
     * Unlike the trackParams variants, this constructor does no null checks on individual products
     * and never writes hascard.
     */
    protected BasePaymentGrootData(String eventName, int appVersion, int subsiteId, GrootContentContext contentContext, IPurchaseItem... products) {
        super(eventName, appVersion, subsiteId, contentContext);
        boolean hasPreorder = false;
        if (!ArrayUtils.isEmpty(products)) {
            // object_type here is the enum's toString lowercased, while the single-product
            // constructor uses getToken().
            putPropsParam("object_type", products[0].getObjectType().toString().toLowerCase());

            for (IPurchaseItem product : products) {
                if (product.isPreorder()) {
                    hasPreorder = true;
                }
                addMonetization(product);
            }
        }
        if (hasPreorder) {
            putPropsParam("is_preorder", 1);
        }
    }

    protected BasePaymentGrootData(String eventName, Map<String, Object> trackParams, GrootContentContext contentContext, IPurchaseItem... products) {
        super(eventName, contentContext, trackParams);
        Assert.assertNotNull(products);
        Assert.assertNotNull(trackParams);
        Assert.assertTrue(trackParams.containsKey("from"));
        boolean hasPreorder = false;
        boolean hasActiveCardOptions = false;
        if (!ArrayUtils.isEmpty(products)) {
            final IPurchaseItem firstProduct = products[0];
            // A null first product or a null object type simply leaves object_type out, and null
            // entries are skipped in the loop below.
            if (firstProduct != null) {
                ObjectType objectType = firstProduct.getObjectType();
                if (objectType != null) {
                    putPropsParam("object_type", objectType.toString().toLowerCase());
                }
            }

            for (IPurchaseItem product : products) {
                if (product != null) {
                    if (product.isPreorder()) {
                        hasPreorder = true;
                    }
                    if (product.hasActivePaymentOptions(PsMethod.CARD)) {
                        hasActiveCardOptions = true;
                    }
                    addMonetization(product);
                }
            }
        }

        if (hasPreorder) {
            putPropsParam("is_preorder", 1);
        }

        // hascard is always written: 0 when no product has an active card option, including when
        // the products array is empty.
        putPropsParam("hascard", hasActiveCardOptions ? 1 : 0);
    }

    protected BasePaymentGrootData(String eventName, Map<String, Object> trackParams, GrootContentContext contentContext, IPurchaseItem product) {
        super(eventName, contentContext, trackParams);
        Assert.assertNotNull(product);
        Assert.assertNotNull(trackParams);
        Assert.assertTrue(trackParams.containsKey("from"));

        putPropsParam("object_type", product.getObjectType().getToken());

        addMonetization(product);
        if (product.isPreorder()) {
            putPropsParam("is_preorder", 1);
        }
        putPropsParam("hascard", product.hasActivePaymentOptions(PsMethod.CARD) ? 1 : 0);
    }


    /**
     * Writes currency and one price key chosen by paid type and quality; for example, TVOD with HD
     * goes to price_tvod_hd, while EST or TVOD with any other quality writes no price. With
     * several products, each call reuses the same key names, so products sharing a paid type and
     * quality target one key.
     */
    private void addMonetization(IPurchaseItem product) {
        final ProductQuality quality = product.getQuality();
        final String price = product.getReadablePrice();

        putPropsParam("currency", product.getCurrency());
        // A null paid type would make this switch throw NullPointerException.
        switch (product.getPaidType()) {

            case EST:
                if (quality == ProductQuality.HD) {
                    putPropsParam("price_est_hd", price);
                } else if (quality == ProductQuality.SD) {
                    putPropsParam("price_est_sd", price);
                }
                break;
            case TVOD:
                if (quality == ProductQuality.HD) {
                    putPropsParam("price_tvod_hd", price);
                } else if (quality == ProductQuality.SD) {
                    putPropsParam("price_tvod_sd", price);
                }
                break;
            case SVOD:
                putPropsParam("price_svod", price);
                // Only SVOD products flag trials, adding is_trybuy as 1.
                if (product.isTrial()) {
                    putPropsParam("is_trybuy", 1);
                }
                break;
            default:
                Assert.assertTrue(false);
                break;
        }
    }
}
