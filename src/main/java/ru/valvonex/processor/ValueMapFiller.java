/*
 * Fills a table supplied by the caller, keyed by model class, with the ObjectMap used for that
 * class. The classes come from the models packages and from the player model package. One example
 * is VerimatrixChallengeObjectMap, which creates instances and describes how each field is read
 * from JSON and read from or written to a Parcel. The single fill method only inserts entries: it
 * builds one new ObjectMap per class and stores it under that class's Class literal, reading
 * nothing back. The table is a HashMap keyed by Class, so the order of the put calls has no effect
 * on lookups.
 */
package ru.valvonex.processor;

import java.util.HashMap;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.value.ValueMap;
import ru.valvonex.models.AbTest;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.AppKeysInfo;
import ru.valvonex.models.AutoCompleteItem;
import ru.valvonex.models.BankInfo;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.ContentStatisticsBlock;
import ru.valvonex.models.CountryResult;
import ru.valvonex.models.DeviceSettings;
import ru.valvonex.models.ExoPlayerSettings;
import ru.valvonex.models.HRU;
import ru.valvonex.models.IviWatchHistory;
import ru.valvonex.models.NotificationData;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.PagerContainer;
import ru.valvonex.models.PagerContainerCollection;
import ru.valvonex.models.PagerContainerPerson;
import ru.valvonex.models.Payment;
import ru.valvonex.models.PaymentSystem;
import ru.valvonex.models.PaymentSystemType;
import ru.valvonex.models.PhoneCode;
import ru.valvonex.models.Property;
import ru.valvonex.models.RedirectUrl;
import ru.valvonex.models.SearchRequest;
import ru.valvonex.models.SupportInfo;
import ru.valvonex.models.VersionContext;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.VideoStatisticData;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.AdvStatisticData;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.billing.BillingCredits;
import ru.valvonex.models.billing.BillingPurchase;
import ru.valvonex.models.billing.Discount;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PaymentInfo;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.Price;
import ru.valvonex.models.billing.PriceRanges;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseError;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.billing.SkuDetails;
import ru.valvonex.models.billing.certificate.Control;
import ru.valvonex.models.billing.certificate.Controls;
import ru.valvonex.models.billing.certificate.IviCertificate;
import ru.valvonex.models.content.AdditionalDataInfo;
import ru.valvonex.models.content.AwardCount;
import ru.valvonex.models.content.AwardEntry;
import ru.valvonex.models.content.Background;
import ru.valvonex.models.content.BaseContent;
import ru.valvonex.models.content.BaseContentInfo;
import ru.valvonex.models.content.BaseRecommendationInfo;
import ru.valvonex.models.content.Branding;
import ru.valvonex.models.content.BrandingImage;
import ru.valvonex.models.content.CatalogInfo;
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.Comment;
import ru.valvonex.models.content.CompilationInfo;
import ru.valvonex.models.content.CompilationWatchtime;
import ru.valvonex.models.content.ContentAward;
import ru.valvonex.models.content.ContentReview;
import ru.valvonex.models.content.Country;
import ru.valvonex.models.content.FullContentInfo;
import ru.valvonex.models.content.Genre;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.HydraMovieRecommendationInfo;
import ru.valvonex.models.content.Image;
import ru.valvonex.models.content.MainIviPlusInfo;
import ru.valvonex.models.content.MoreInfo;
import ru.valvonex.models.content.MovieRecommendationInfo;
import ru.valvonex.models.content.Nomination;
import ru.valvonex.models.content.PagerContainerContent;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.PersonInfo;
import ru.valvonex.models.content.PersonsPack;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.content.Portrait;
import ru.valvonex.models.content.PromoCatalogFilters;
import ru.valvonex.models.content.Season;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.content.VideoPersonBlock;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.faq.FaqInfo;
import ru.valvonex.models.faq.FaqInfoDetail;
import ru.valvonex.models.files.ContentFile;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.notifications.Notification;
import ru.valvonex.models.notifications.NotificationsCount;
import ru.valvonex.models.notificationscontrol.NotificationsControlChannelData;
import ru.valvonex.models.notificationscontrol.NotificationsControlData;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.models.promo.PromoImage;
import ru.valvonex.models.report.BaseReport;
import ru.valvonex.models.report.BinaryReport;
import ru.valvonex.models.report.DatabaseReport;
import ru.valvonex.models.report.PlainReport;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.Balance;
import ru.valvonex.models.user.LoginJoin;
import ru.valvonex.models.user.PaymentCredentials;
import ru.valvonex.models.user.Properties;
import ru.valvonex.models.user.User;
import ru.valvonex.models.user.VerimatrixChallenge;
import ru.valvonex.models.user.VerimatrixToken;
import ru.valvonex.models.vigo.VigoError;
import ru.valvonex.models.vigo.VigoNetworkStatus;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.ContentData;

/**
 * Holds no state of its own. Everything it produces goes into the map passed to fill, so the
 * caller owns the table and decides when it is filled.
 */
public final class ValueMapFiller extends ValueMap {
	/**
	 * Mutates mValues in place and returns nothing, and a null map fails with a
	 * NullPointerException at the first put. Calling it twice on the same map replaces every entry
	 * with a fresh ObjectMap instance, because HashMap.put overwrites the value for an existing
	 * key and each line constructs a new object. No class appears twice in the body, so within one
	 * call nothing is silently overwritten. If a duplicate line is ever added, the later put wins.
	 */
	public void fill(HashMap<Class<?>, JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>>mValues) {
		// Every entry follows one pattern: the key is the model's Class literal and the value is a
		// new instance of the ObjectMap named after it. A model class with no line here has no
		// entry, so a get on the map returns null for it.
		mValues.put(PersonInfo.class, new PersonInfoObjectMap());
		mValues.put(PhoneCode.class, new PhoneCodeObjectMap());
		mValues.put(PaymentSystemAccount.class, new PaymentSystemAccountObjectMap());
		mValues.put(BaseValue.class, new BaseValueObjectMap());
		mValues.put(MediaFile.class, new MediaFileObjectMap());
		mValues.put(PromoCatalogFilters.class, new PromoCatalogFiltersObjectMap());
		// IviPurchase, BillingPurchase, PurchaseOption and PurchaseError are four separate keys
		// spread through the list. A HashMap lookup by Class matches only that exact class object,
		// so none of these entries stands in for another.
		mValues.put(IviPurchase.class, new IviPurchaseObjectMap());
		mValues.put(VideoUrl.class, new VideoUrlObjectMap());
		mValues.put(ContentAward.class, new ContentAwardObjectMap());
		mValues.put(PaymentInfo.class, new PaymentInfoObjectMap());
		mValues.put(AbTest.class, new AbTestObjectMap());
		mValues.put(RpcContext.class, new RpcContextObjectMap());
		mValues.put(BillingCredits.class, new BillingCreditsObjectMap());
		mValues.put(ProductOptions.class, new ProductOptionsObjectMap());
		mValues.put(ActionParams.class, new ActionParamsObjectMap());
		mValues.put(PixelAudit.class, new PixelAuditObjectMap());
		mValues.put(Notification.class, new NotificationObjectMap());
		mValues.put(BillingPurchase.class, new BillingPurchaseObjectMap());
		mValues.put(AdvCampaign.class, new AdvCampaignObjectMap());
		mValues.put(Branding.class, new BrandingObjectMap());
		mValues.put(CountryResult.class, new CountryResultObjectMap());
		// PlainReport, DatabaseReport, BinaryReport and BaseReport each get their own line. Class
		// keys compare by identity, so registering BaseReport does not cover the other three,
		// whatever their type relationship.
		mValues.put(PlainReport.class, new PlainReportObjectMap());
		mValues.put(AdvStatisticData.class, new AdvStatisticDataObjectMap());
		mValues.put(BrandingImage.class, new BrandingImageObjectMap());
		mValues.put(Price.class, new PriceObjectMap());
		mValues.put(WatchHistory.class, new WatchHistoryObjectMap());
		mValues.put(AutoCompleteItem.class, new AutoCompleteItemObjectMap());
		mValues.put(DatabaseReport.class, new DatabaseReportObjectMap());
		mValues.put(MovieRecommendationInfo.class, new MovieRecommendationInfoObjectMap());
		mValues.put(PagerContainerContent.class, new PagerContainerContentObjectMap());
		mValues.put(PaymentSystemType.class, new PaymentSystemTypeObjectMap());
		mValues.put(Payment.class, new PaymentObjectMap());
		// FullContentInfo, ShortContentInfo, BaseContentInfo and BaseContent are registered
		// separately. Each variant that is parsed from JSON or moved through a Parcel needs its
		// own line to be found.
		mValues.put(FullContentInfo.class, new FullContentInfoObjectMap());
		mValues.put(Promo.class, new PromoObjectMap());
		mValues.put(Season.class, new SeasonObjectMap());
		mValues.put(VigoError.class, new VigoErrorObjectMap());
		mValues.put(FaqInfo.class, new FaqInfoObjectMap());
		mValues.put(RedirectUrl.class, new RedirectUrlObjectMap());
		mValues.put(MoreInfo.class, new MoreInfoObjectMap());
		// Video here and VideoFull below are distinct keys with distinct ObjectMaps. Pairing a
		// class with the wrong ObjectMap would make its create return an object of the other type.
		mValues.put(Video.class, new VideoObjectMap());
		mValues.put(SearchRequest.class, new SearchRequestObjectMap());
		mValues.put(AdditionalData.class, new AdditionalDataObjectMap());
		mValues.put(AdvList.class, new AdvListObjectMap());
		mValues.put(SubtitlesFile.class, new SubtitlesFileObjectMap());
		mValues.put(BaseContent.class, new BaseContentObjectMap());
		mValues.put(IviWatchHistory.class, new IviWatchHistoryObjectMap());
		mValues.put(LoginJoin.class, new LoginJoinObjectMap());
		mValues.put(FaqInfoDetail.class, new FaqInfoDetailObjectMap());
		mValues.put(GrootContentContext.class, new GrootContentContextObjectMap());
		mValues.put(VideoPersonBlock.class, new VideoPersonBlockObjectMap());
		// Property and Properties are different classes from different packages, models and
		// models.user. They have similar names but their own entries.
		mValues.put(Property.class, new PropertyObjectMap());
		mValues.put(BinaryReport.class, new BinaryReportObjectMap());
		mValues.put(WhoAmI.class, new WhoAmIObjectMap());
		mValues.put(DeviceSettings.class, new DeviceSettingsObjectMap());
		// Controls and Control both come from the billing certificate package and are registered
		// as two separate entries a few lines apart.
		mValues.put(Controls.class, new ControlsObjectMap());
		mValues.put(IviCertificate.class, new IviCertificateObjectMap());
		mValues.put(Background.class, new BackgroundObjectMap());
		mValues.put(SeasonExtraInfo.class, new SeasonExtraInfoObjectMap());
		mValues.put(Comment.class, new CommentObjectMap());
		mValues.put(Properties.class, new PropertiesObjectMap());
		mValues.put(VideoFull.class, new VideoFullObjectMap());
		mValues.put(Control.class, new ControlObjectMap());
		mValues.put(PersonsPack.class, new PersonsPackObjectMap());
		// VerimatrixToken is paired with VerimatrixTokenObjectMap, which maps a single JSON key,
		// token. VerimatrixChallenge is registered much further down.
		mValues.put(VerimatrixToken.class, new VerimatrixTokenObjectMap());
		mValues.put(PurchaseError.class, new PurchaseErrorObjectMap());
		mValues.put(ShortContentInfo.class, new ShortContentInfoObjectMap());
		mValues.put(ContentReview.class, new ContentReviewObjectMap());
		mValues.put(Category.class, new CategoryObjectMap());
		mValues.put(CompilationInfo.class, new CompilationInfoObjectMap());
		mValues.put(AwardCount.class, new AwardCountObjectMap());
		// Country and CountryResult, registered earlier, are unrelated keys here. Each carries its
		// own ObjectMap instance.
		mValues.put(Country.class, new CountryObjectMap());
		mValues.put(PagerContainerCollection.class, new PagerContainerCollectionObjectMap());
		mValues.put(User.class, new UserObjectMap());
		mValues.put(VideoStatisticData.class, new VideoStatisticDataObjectMap());
		mValues.put(Person.class, new PersonObjectMap());
		mValues.put(Image.class, new ImageObjectMap());
		mValues.put(Adv.class, new AdvObjectMap());
		mValues.put(OfflineFile.class, new OfflineFileObjectMap());
		// ContentData and AppData come from ru.valvonex.player.model rather than ru.valvonex.models, but
		// they share this same table and are keyed the same way.
		mValues.put(ContentData.class, new ContentDataObjectMap());
		mValues.put(CatalogInfo.class, new CatalogInfoObjectMap());
		mValues.put(PaymentSystem.class, new PaymentSystemObjectMap());
		mValues.put(AdditionalDataInfo.class, new AdditionalDataInfoObjectMap());
		mValues.put(ErrorObject.class, new ErrorObjectObjectMap());
		mValues.put(CompilationWatchtime.class, new CompilationWatchtimeObjectMap());
		mValues.put(PurchaseOption.class, new PurchaseOptionObjectMap());
		mValues.put(PaymentCredentials.class, new PaymentCredentialsObjectMap());
		mValues.put(ContentFile.class, new ContentFileObjectMap());
		mValues.put(AppKeysInfo.class, new AppKeysInfoObjectMap());
		mValues.put(SkuDetails.class, new SkuDetailsObjectMap());
		mValues.put(HydraMovieRecommendationInfo.class, new HydraMovieRecommendationInfoObjectMap());
		mValues.put(PaymentOption.class, new PaymentOptionObjectMap());
		// PlayerSettings and ExoPlayerSettings, further down, are separate entries from different
		// packages.
		mValues.put(PlayerSettings.class, new PlayerSettingsObjectMap());
		mValues.put(Portrait.class, new PortraitObjectMap());
		mValues.put(BankInfo.class, new BankInfoObjectMap());
		mValues.put(Watermark.class, new WatermarkObjectMap());
		mValues.put(VersionInfo.class, new VersionInfoObjectMap());
		mValues.put(AdvTimeoutParams.class, new AdvTimeoutParamsObjectMap());
		mValues.put(PagerContainer.class, new PagerContainerObjectMap());
		mValues.put(AppData.class, new AppDataObjectMap());
		mValues.put(Genre.class, new GenreObjectMap());
		mValues.put(PagerContainerPerson.class, new PagerContainerPersonObjectMap());
		mValues.put(Discount.class, new DiscountObjectMap());
		mValues.put(Localization.class, new LocalizationObjectMap());
		mValues.put(NotificationsControlChannelData.class, new NotificationsControlChannelDataObjectMap());
		mValues.put(PriceRanges.class, new PriceRangesObjectMap());
		mValues.put(BaseContentInfo.class, new BaseContentInfoObjectMap());
		mValues.put(Nomination.class, new NominationObjectMap());
		mValues.put(Balance.class, new BalanceObjectMap());
		mValues.put(BaseRecommendationInfo.class, new BaseRecommendationInfoObjectMap());
		mValues.put(NotificationsControlData.class, new NotificationsControlDataObjectMap());
		mValues.put(AwardEntry.class, new AwardEntryObjectMap());
		mValues.put(PromoImage.class, new PromoImageObjectMap());
		mValues.put(ExoPlayerSettings.class, new ExoPlayerSettingsObjectMap());
		// Maps to VerimatrixChallengeObjectMap, which handles the JSON keys count, seed, sign,
		// size, valid_thru, verimatrix_id and xored.
		mValues.put(VerimatrixChallenge.class, new VerimatrixChallengeObjectMap());
		mValues.put(HRU.class, new HRUObjectMap());
		mValues.put(SupportInfo.class, new SupportInfoObjectMap());
		mValues.put(MainIviPlusInfo.class, new MainIviPlusInfoObjectMap());
		mValues.put(ContentStatisticsBlock.class, new ContentStatisticsBlockObjectMap());
		mValues.put(BaseReport.class, new BaseReportObjectMap());
		mValues.put(NotificationData.class, new NotificationDataObjectMap());
		mValues.put(AdvProblemContext.class, new AdvProblemContextObjectMap());
		mValues.put(RpcAdvContext.class, new RpcAdvContextObjectMap());
		mValues.put(NotificationsCount.class, new NotificationsCountObjectMap());
		mValues.put(VersionContext.class, new VersionContextObjectMap());
		mValues.put(VigoNetworkStatus.class, new VigoNetworkStatusObjectMap());
		// Last entry. Because a HashMap ignores insertion order, new lines can go anywhere in the
		// list without changing lookups.
		mValues.put(CollectionInfo.class, new CollectionInfoObjectMap());
	}
}
