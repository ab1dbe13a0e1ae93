/*
 * Models a signed-in user. Profile fields are filled from JSON through their @Value keys, and
 * read() and write() add the login joins, properties and payment credentials. Billing state has no
 * @Value annotation and is set only through setters: balance, payment system accounts, bank
 * catalog and subscription options. The subscription and card helpers read that state to find the
 * active subscription, to filter out change-card purchase options and to build CreditCard objects
 * from card accounts together with the current bank catalog. Reads and writes of the session go
 * through SessionLock.
 */
package ru.valvonex.models.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

@SuppressWarnings("UnusedDeclaration")
public class User extends BaseValue implements CustomJsonable, SubscriptionProvider {

    /**
     * JSON key names. JOINED, PROPERTIES and PAYMENT_CREDENTIALS are also used directly by read()
     * and write() below.
     */
    private static final String ID = "id";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String EMAIL = "email";
    private static final String EMAIL_REAL = "email_real";
    private static final String MSISDN = "msisdn";
    private static final String CONFIRMED = "confirmed";
    private static final String GENDER = "gender";
    private static final String BIRTHDAY = "birthday";
    private static final String SESSION = "session";
    private static final String AVATAR = "avatar";
    private static final String SUBSCRIBED = "subscribed";
    private static final String PERSONALIZABLE = "is_personalizable";
    private static final String IS_DEBUG = "is_debug";
    private static final String BASIC = "basic";
    private static final String BASIC_CURRENCY = "basic_currency";
    private static final String BONUS = "bonus";
    private static final String JOINED = "joined";
    private static final String PROPERTIES = "properties";
    private static final String PAYMENT_CREDENTIALS = "payment_credentials";

    @Value(jsonKey = ID)
    public int id = 0;
    @Value(jsonKey = FIRSTNAME)
    public String firstname = null;
    @Value(jsonKey = LASTNAME)
    public String lastname = null;
    @Value(jsonKey = EMAIL)
    public String email = null;
    @Value(jsonKey = EMAIL_REAL)
    public int email_real = 0;
    @Value(jsonKey = MSISDN)
    public String msisdn = null;
    @Value(jsonKey = CONFIRMED)
    public int confirmed = 0;
    @Value(jsonKey = GENDER)
    public int gender = 0;
    @Value(jsonKey = BIRTHDAY)
    public String birthday = null;
    @Value(jsonKey = SESSION)
    public String session = null;
    @Value(jsonKey = AVATAR)
    public String avatar = null;
    @Value(jsonKey = SUBSCRIBED)
    public boolean subscribed = false;
    @Value(jsonKey = PERSONALIZABLE)
    public boolean is_personalizable = false;
    @Value(jsonKey = IS_DEBUG)
    public boolean is_debug = false;

    @Value(jsonKey = BASIC)
    public float basic;
    @Value(jsonKey = BASIC_CURRENCY)
    public String basic_currency;

    @Value(jsonKey = BONUS)
    public float bonus;

    /**
     * read() also reassigns this field from the PROPERTIES key, so each read replaces any earlier
     * value.
     */
    @Value
    public Properties properties = null;

    @Value
    public PaymentCredentials payment_credentials = null;


    /**
     * These billing references are assigned only by their setters. volatile makes a new reference
     * visible to other threads. Several readers copy the field into a local first, so the null
     * check and the later use see the same object.
     */
    private volatile Balance mBalance;
    private volatile PaymentSystemAccount[] mPsAccounts;
    private volatile BankCatalog mBankCatalog;

    private volatile ProductOptions mSubscriptionOptions;

    /**
     * Joins are grouped by LoginJoinType.ordinal(). The list for a type is created the first time
     * a join of that type is added.
     */
    public final SparseArray<Collection<LoginJoin>> joined = new SparseArray<>();

    /**
     * Same as addJoin(type, loginData) with no login data.
     */
    public LoginJoin addJoin(LoginJoinType type) {
        return addJoin(type, null);
    }

    /**
     * Returns null and stores nothing when type is null. Otherwise it appends a new join, with no
     * duplicate check: adding the same type and data twice gives two entries in that type's list.
     */
    public LoginJoin addJoin(LoginJoinType type, String loginData) {
        final LoginJoin join;
        if (type != null) {
            join = new LoginJoin(type, loginData);
            addJoinInner(join);
        } else {
            join = null;
        }
        return join;
    }

    /**
     * Precondition: join and join.type are non-null. The Assert calls enforce this, so callers
     * must filter nulls first.
     */
    private void addJoinInner(LoginJoin join) {
        Assert.assertNotNull(join);
        Assert.assertNotNull(join.type);

        Collection<LoginJoin> joinsOfType = joined.get(join.type.ordinal());
        if (joinsOfType == null) {
            joinsOfType = new ArrayList<>();
            joined.put(join.type.ordinal(), joinsOfType);
        }
        joinsOfType.add(join);
    }

    /**
     * A variant that is safe with null: a null join, or one with no type, is dropped and the
     * method returns false instead of tripping the asserts in addJoinInner.
     */
    private boolean addJoin(LoginJoin join) {
        final boolean result;
        if (join != null && join.type != null) {
            addJoinInner(join);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Serializes the object back to a string and parses it into a LoginJoin with Jackson. It
     * returns the join only when it was actually stored, and null for null input or a join with no
     * type.
     */
    private LoginJoin readJoin(JSONObject joinObject) throws JSONException, IOException {
        if (joinObject != null) {
            final LoginJoin join = JacksonJsoner.read(joinObject.toString(), LoginJoin.class);
            if (addJoin(join)) {
                return join;
            }
        }
        return null;
    }

    // region JSON serialization


    @Override
    public void read(JsonableReader jp) throws IOException {
        // Clearing first makes a read replace the joins instead of adding to those from a previous
        // read.
        joined.clear();

        // A null or empty array leaves joined empty. Null entries, and entries with no type, are
        // skipped by addJoin(LoginJoin).
        final LoginJoin[] joins = jp.readObjectArray(JOINED, LoginJoin.class);
        if (!ArrayUtils.isEmpty(joins)) {
            for (LoginJoin join : joins) {
                addJoin(join);
            }
        }

        properties = jp.readObject(PROPERTIES, Properties.class);
        payment_credentials = jp.readObject(PAYMENT_CREDENTIALS, PaymentCredentials.class);
    }

    @Override
    public void write(JsonableWriter jg) throws JSONException {

        // Joins are written only when the writer's AllFields flag is set. They are flattened into
        // one array in SparseArray index order, which means ascending type ordinal. When no joins
        // exist, the JOINED key is left out.
        if (jg.AllFields) {
            final Collection<LoginJoin> joins = new ArrayList<>();
            for (int i = 0; i < joined.size(); i++) {
                final Collection<LoginJoin> joinsOfType = joined.valueAt(i);
                Assert.assertNotNull(joins);
                joins.addAll(joinsOfType);
            }
            if (joins.size() > 0) {
                jg.writeObjectArray(JOINED, joins.toArray(new LoginJoin[joins.size()]));
            }
        }
    }
// endregion

    // region simple helpers

    /**
     * @return Official first name and last name attributes, or email attribute, or just "User".
     */
    public String getUserName() {
        // Example: firstname "X" and lastname "Y" give "X Y". Both empty with email "e" gives "e".
        // All three empty gives "User".
        String username = "";

        if (!TextUtils.isEmpty(firstname)) {
            username = firstname;
        }

        if (!TextUtils.isEmpty(lastname)) {
            if (!TextUtils.isEmpty(username)) {
                username = username + " " + lastname;
            } else {
                username = lastname;
            }
        }

        if (TextUtils.isEmpty(username)) {
            if (!TextUtils.isEmpty(email)) {
                username = email;
            } else {
                username = "User";
            }
        }

        return username;
    }

    /**
     * Имя в формате <firstname lastname>.
     */
    @NonNull
    public String getUserNameForProfile() {
        // Unlike getUserName() there is no email or "User" fallback. When both names are empty the
        // result is "", never null.
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(firstname)) {
            builder.append(firstname);
        }
        if (!TextUtils.isEmpty(lastname)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(lastname);
        }
        return builder.toString();
    }

    // endregion

    // region /billing/info-related
    public Balance getBalance() {
        return mBalance;
    }

    public void setBalance(Balance balance) {
        // balance must not be null: its fields are read right after the store. The copies keep the
        // @Value fields basic and basic_currency in step with mBalance.
        mBalance = balance;

        // дублируем значения в полях basic и basic_currency
        this.basic = balance.balance;
        this.basic_currency = balance.currency;
    }


    /**
     * Returns the stored array itself. Changing its elements changes what the card helpers see.
     */
    public PaymentSystemAccount[] getPsAccounts() {
        return mPsAccounts;
    }

    public void setPsAccounts(PaymentSystemAccount[] psAccounts) {
        mPsAccounts = psAccounts;
    }

    /**
     *  Получить {@link ProductOptions} подписки без опций смены карты
     */
    @Override
    public ProductOptions getSubscriptionOptions() {
        // When a change-card option exists, a fresh ProductOptions with empty arrays is merged
        // from the stored options. Its purchase_options is then assigned after the merge, so the
        // filtered list is what remains whatever merge copied. Example: stored options [A(change
        // card), B] give [B]. With no change-card option, the stored object itself is returned.
        ProductOptions result;
        if (mSubscriptionOptions != null && mSubscriptionOptions.getChangeCardPurchaseOption() != null) {
            result = new ProductOptions();
            result.purchase_options = new PurchaseOption[0];
            result.purchases = new IviPurchase[0];
            result.pending_purchases = new IviPurchase[0];

            final Collection<PurchaseOption> purchaseOptions = new ArrayList<>();
            for (int i = 0; i < mSubscriptionOptions.purchase_options.length; i++) {
                if (!mSubscriptionOptions.purchase_options[i].isChangeCard) {
                    purchaseOptions.add(mSubscriptionOptions.purchase_options[i]);
                }
            }

            ProductOptions.merge(result, mSubscriptionOptions);
            result.purchase_options = ArrayUtils.toArray(purchaseOptions, PurchaseOption.class);
        } else {
            result = mSubscriptionOptions;
        }
        return result;
    }

    public void setSubscriptionOptions(ProductOptions subscriptionOptions) {
        mSubscriptionOptions = subscriptionOptions;
    }

    @Override
    public boolean hasSubscriptionPaymentOptions(PsMethod[] psMethods) {
        // The local copy keeps the null check and the call on one reference even if
        // setSubscriptionOptions runs at the same time.
        final ProductOptions subscriptionOptions = mSubscriptionOptions;
        return subscriptionOptions != null && subscriptionOptions.hasPaymentOptions(psMethods);
    }

    public PurchaseOption[] getSubscriptionPurchaseOptions() {
        final ProductOptions subscriptionOptions = mSubscriptionOptions;
        return subscriptionOptions != null ? subscriptionOptions.purchase_options : null;
    }

    @Override
    public PurchaseOption getSubscriptionPurchaseOption() {
        // Picks the first option that is not a change-card option. Returns null for a missing or
        // empty array, or when every option is a change-card option.
        PurchaseOption purchaseOption = null;
        final PurchaseOption[] purchaseOptions = getSubscriptionPurchaseOptions();
        if (!ArrayUtils.isEmpty(purchaseOptions)) {
            for (int i = 0; i < purchaseOptions.length; i++) {
                if (!purchaseOptions[i].isChangeCard) {
                    purchaseOption = purchaseOptions[i];
                    break;
                }
            }
        }
        return purchaseOption;
    }

    @Override
    public IviPurchase[] getSubscriptionPurchases() {
        final ProductOptions subscriptionOptions = mSubscriptionOptions;
        return subscriptionOptions != null ? subscriptionOptions.purchases : null;
    }

    /**
     * Has no effect until subscription options are set. It changes the stored ProductOptions in
     * place, so getActiveSubscription() sees the new purchases at once.
     */
    public void setSubscriptionPurchases(IviPurchase[] purchases) {
        final ProductOptions subscriptionOptions = mSubscriptionOptions;
        if (subscriptionOptions != null) {
            subscriptionOptions.purchases = purchases;
        }
    }

    @Override
    public IviPurchase getActiveSubscription() {
        // Returns the first non-null purchase whose object type is SUBSCRIPTION, even if it has
        // expired. The expiry check is done by hasActiveSubscription().
        IviPurchase result = null;
        final IviPurchase[] purchases = getSubscriptionPurchases();
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase != null && purchase.object_type == ObjectType.SUBSCRIPTION) {
                    result = purchase;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasActiveSubscription() {
        final IviPurchase subscription = getActiveSubscription();
        // A subscription that is present but expired counts as inactive.
        return subscription != null && !subscription.isExpired();
    }

    // endregion

    public Collection<LoginJoin> getJoined(LoginJoinType type) {

        // An empty list for a type is reported as null, the same as a type that was never joined,
        // so hasJoined() gives false for both.
        final Collection<LoginJoin> result;
        if (type != null) {
            final Collection<LoginJoin> joinsOfType = joined.get(type.ordinal());
            result = (joinsOfType != null && joinsOfType.size() > 0) ? joinsOfType : null;
        } else {
            result = null;
        }
        return result;
    }

    public boolean hasJoined(LoginJoinType type) {
        return (getJoined(type) != null);
    }

    public String getSession() {
        String result;
        // Both session accessors lock the same SessionLock object, which makes a value set on one
        // thread visible to readers on others.
        synchronized (SessionLock) {
            result = session;
        }
        return result;
    }

    public void setSession(String session) {
        synchronized (SessionLock) {
            this.session = session;
        }
    }

    /**
     * Each instance has its own lock. It is public, so outside code can hold it around several
     * session calls.
     */
    public final Object SessionLock = new Object();


    /**
     * The card is built from the purchase's payment info, not from the stored accounts, so this
     * works even when mPsAccounts is unset.
     */
    public CreditCard getSubscriptionPaydCard() {
        IviPurchase subscription = getActiveSubscription();
        if (subscription != null && subscription.isPaydByCard()) {
            return new CreditCard(PaymentSystemAccount.convertFromPaymentInfo(subscription.paymentInfo), mBankCatalog);
        }
        return null;
    }

    /**
     * Looks for the stored CARDS account whose id equals the subscription's payment account_id.
     * Returns null when there is no card-paid subscription, no account list or no matching id.
     */
    public CreditCard getMainCard() {
        CreditCard mainCard = null;
        IviPurchase subscription = getActiveSubscription();
        if (subscription != null && subscription.isPaydByCard() && mPsAccounts != null) {
            for (PaymentSystemAccount item : mPsAccounts) {
                if (item.ps_key == PsKey.CARDS) {
                    if (item.id == subscription.paymentInfo.account_id) {
                        mainCard = new CreditCard(item, mBankCatalog);
                        break;
                    }
                }
            }
        }
        return mainCard;
    }

    /**
     * Only CARDS accounts are compared. An account of another payment system with the same id is
     * ignored.
     */
    public CreditCard getCardById(long id) {
        if (mPsAccounts != null && mPsAccounts.length > 0) {
            for (PaymentSystemAccount psAccount : mPsAccounts) {
                if (psAccount.ps_key == PsKey.CARDS) {
                    if (psAccount.id == id) {
                        return new CreditCard(psAccount, mBankCatalog);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public List<CreditCard> getCreditCards() {
        // Returns null when no accounts are stored. When accounts exist but none is a card, the
        // result is an empty list.
        if (mPsAccounts == null || mPsAccounts.length == 0) {
            return null;
        }

        final List<CreditCard> list = new ArrayList<>();
        for (PaymentSystemAccount psa : mPsAccounts) {
            if (psa.ps_key == PsKey.CARDS) {
                list.add(new CreditCard(psa, mBankCatalog));
            }
        }
        return list;
    }

    /**
     * True only when getMainCard() finds a card. That needs a card-paid subscription and a
     * matching stored account; expiry is not checked.
     */
    public boolean hasActiveCard() {
        return getMainCard() != null;
    }

    /**
     * Returns null while subscription options are unset.
     */
    public PurchaseOption getChangeCardPurchaseOptions() {
        final ProductOptions opts = mSubscriptionOptions;
        return opts != null ? opts.getChangeCardPurchaseOption() : null;
    }

    @Nullable
    public PaymentOption getAddWithChangeMainCardPaymentOption() {
        final PurchaseOption changeCardPurchaseOption = getChangeCardPurchaseOptions();

        if (changeCardPurchaseOption == null
                || changeCardPurchaseOption.payment_options == null
                || changeCardPurchaseOption.payment_options.length == 0
                ) {
            return null;
        }

        // Picks the first card payment option not bound to an existing account, meaning one that
        // adds a new card.
        for (PaymentOption option : changeCardPurchaseOption.payment_options) {
            if (option.payment_system_account == null && option.ps_key == PsKey.CARDS) {
                return option;
            }
        }
        return null;
    }

    /**
     * Every CreditCard built after this call gets this catalog. It may be null.
     */
    public void setBankCatalog(BankCatalog bankCatalog) {
        this.mBankCatalog = bankCatalog;
    }

    public BankCatalog getBankCatalog() {
        return mBankCatalog;
    }
}
