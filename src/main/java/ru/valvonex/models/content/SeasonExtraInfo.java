/*
 * Holds the extra info for one season, read from the JSON keys below: whether it is a real season,
 * its download permissions per format, its purchase options and its payment types. Paid-type
 * checks delegate to ContentPaidType over contentPaidTypes, and a season counts as free when it
 * has no SVOD, EST or TVOD type. Purchase state and option lookups go through productOptions,
 * which may be null. The download rule methods combine the format flags, the paid types and the
 * purchases made. Equality compares season_id only.
 */
package ru.valvonex.models.content;

import android.support.annotation.Nullable;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.processor.Value;

public final class SeasonExtraInfo extends BaseValue {
	private static final String ALLOW_DOWNLOAD = "allow_download";
	private static final String ER_ALLOW_DOWNLOAD = "er_allow_download";
	private static final String VR_ALLOW_DOWNLOAD = "vr_allow_download";
	private static final String PURCHASABLE = "purchasable";
	private static final String FAKE = "fake";
	private static final String SEASON_ID = "season_id";

	@Value(jsonKey = SEASON_ID)
	public int season_id = -1;

	@Value(jsonKey = FAKE)
	public boolean fake;

	/**
	 * Можно ли скачивать.
	 */
	@Value(jsonKey = ALLOW_DOWNLOAD)
	public boolean allow_download;

	/**
	 * Можно ли скачать в формате ER
	 */
	@Value(jsonKey = ER_ALLOW_DOWNLOAD)
	public boolean er_allow_download;

	/**
	 * Можно ли скачать в формате VR
	 */
	@Value(jsonKey = VR_ALLOW_DOWNLOAD)
	public boolean vr_allow_download;

	/**
	 * Можно ли показывать цены.
	 */
	@Value(jsonKey = PURCHASABLE)
	public boolean purchasable;

	/**
	 * Покупки.
	 */
	@Value
	public ProductOptions productOptions;

	/**
	 * Способы оплаты
	 */
	@Value
	public ContentPaidType contentPaidTypes[];


	public boolean isAvailable() {
		// A season marked fake in the data is reported as unavailable.
		return !fake;
	}

	public int getId() {
		return season_id;
	}

	public boolean hasAvod() {
		// AVOD is treated as exactly the free case, with no separate paid type of its own.
		return hasFree();
	}

	public boolean hasEst() {
		return ContentPaidType.hasEst(contentPaidTypes);
	}

	public boolean hasTvod() {
		return ContentPaidType.hasTvod(contentPaidTypes);
	}

	public boolean hasSvod() {
		return ContentPaidType.hasSvod(contentPaidTypes);
	}

	public boolean hasFree() {
		// Free here only means that none of the three paid types is listed; a null or empty
		// contentPaidTypes counts as free if ContentPaidType reports no type for it.
		return !hasPaid();
	}

	public boolean hasPaid() {
		return hasSvod() || hasEst() || hasTvod();
	}


	public boolean hasBlockbuster() {
		// Always false whatever the data.
		return false;
	}

	public boolean hasMultiplePaidTypes() {
		return (productOptions != null && productOptions.hasMultiplePaidTypes());
	}

	@Override
	public boolean equals(Object o) {
		return (o != null)
				&& (o instanceof SeasonExtraInfo)
				&& (((SeasonExtraInfo)o).getId() == season_id);
	}

	public boolean hasPurchaseOption(ProductQuality productQuality, OwnershipType ownershipType) {
		// Scans purchase_options in order for an option that matches both the quality and the
		// ownership type; a null productOptions or list gives false.
		boolean result = false;
		if (productOptions != null && productOptions.purchase_options != null) {
			for (PurchaseOption purchaseOption : productOptions.purchase_options) {
				if (purchaseOption.getQuality() == productQuality && purchaseOption.ownership_type == ownershipType) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Nullable
	public PurchaseOption findPurchaseOption(ProductQuality productQuality, OwnershipType ownershipType) {
		// Same match as hasPurchaseOption but returns the first matching option, or null when none
		// matches or the options are missing.
		PurchaseOption purchaseOption = null;
		if (productOptions != null && productOptions.purchase_options != null) {
			for (PurchaseOption po : productOptions.purchase_options) {
				if (po.getQuality() == productQuality && po.ownership_type == ownershipType) {
					purchaseOption = po;
					break;
				}
			}
		}
		return purchaseOption;
	}

	/**
	 * @return true - если сезон бесплатный или куплен, false - иначе
	 */
	public boolean isFree() {
		// Also true for a paid season once productOptions reports it purchased.
		return hasFree() || isPurchased();
	}

	public boolean isPurchased() {
		return (productOptions!= null && productOptions.isPurchased());
	}

	public boolean isEnableDownload() {
		// Needs the general permission and at least one format. For example, with allow_download
		// true, VR false and ER true, a season that is not fake gives true.
		return isAvailable() && allow_download && (vr_allow_download || er_allow_download);

	}

	public boolean isOnlyForESTEnableDownload(){
		// Covers the case where only ER download is allowed and the season offers EST; the other
		// rules branch on this case.
		return !vr_allow_download && er_allow_download && hasEst();
	}

	public boolean isTvodDownloadRuleAllow(){
		// Outside the ER-only EST case, TVOD download needs VR permission, a TVOD type and a TVOD
		// purchase in productOptions.
		return !isOnlyForESTEnableDownload() && vr_allow_download && hasTvod() && productOptions != null && productOptions.hasTvodPurchase();
	}

	public boolean isEstDownloadRuleAllow(){
		// In the ER-only EST case, download is allowed only once an EST purchase exists.
		return isOnlyForESTEnableDownload() && productOptions != null && productOptions.hasEstPurchase();
	}

	public boolean isAvodSvodDownloadRuleAllow(boolean isHasActiveSubscription){
		// The active subscription state comes from the caller, and the season must also be free,
		// purchased or SVOD, with VR allowed.
		return !isOnlyForESTEnableDownload()
			&& vr_allow_download
			&& (isFree() || hasSvod())
			&& isHasActiveSubscription;
	}
}
