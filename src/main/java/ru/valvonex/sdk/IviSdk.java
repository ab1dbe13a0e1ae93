/*
 * Holds process-wide SDK state in static fields: current session, app version, vendor ID and
 * splash drawable. It also performs one-time startup wiring. init first initialises the model
 * layers, then EventBus, preferences, JSON-RPC, the JSON mapping tables, database-backed logging
 * and persisted tasks. Last, it installs hooks into Requester that read the session from this
 * class.
 */
package ru.valvonex.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.db.Database;
import ru.valvonex.db.DatabaseLogger;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.IValueMap;
import ru.valvonex.models.LogMode;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.processor.EnumTokensMapFiller;
import ru.valvonex.processor.UniqueFieldsMapFiller;
import ru.valvonex.processor.ValueMapFiller;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.persisttask.PersistTasksManager;
import ru.valvonex.tools.retrier.RequestRetrier;
import ru.valvonex.utils.Assert;

/**
 * Точка входа SDK: инициализация слоев модели, маппинга и логирования,
 * хранение текущей сессии, версии приложения и идентификатора партнера.
 */
public class IviSdk {

    /**
     * Appended by setVendorId, so getVendorId returns "id=1", which applyVendorId splits into a
     * parameter name and the value 1.
     */
    private static final String VENDOR_ACTIVE = "=1";

    private static final String VENDOR_ID_TELE2 = "tele2";

    /**
     * init flips this once with compareAndSet and nothing resets it, so a repeated init call only
     * re-applies the logging settings.
     */
    private static final AtomicBoolean IS_INITED = new AtomicBoolean();

    private static String sCurrentSession = null;
    private static int sAppVersion = 0;

    private static String sVendorId = null;
    private static int sSplashResId = 0;

    /**
     * для подстановки session к запросу в API
     */
    public static void setCurrentSession(final String currentSession) {
        // Read by Requester through sSessionProvider. IviPlayerRequester does not read it, because
        // its methods take the session as a parameter.
        sCurrentSession = currentSession;
    }

    /***
     * текущая версия приложения в которое встраивается плеер
     */
    public static void setAppVersion(final int appVersion) {
        sAppVersion = appVersion;
        // The version is kept in three places: here for getAppVersion, in Database, and in
        // IviPlayerRequester.sAppVersion. Only this setter keeps all three in step.
        Database.getInstance().setActualAppVersion(appVersion);
        IviPlayerRequester.sAppVersion = appVersion;
    }

    public static void setPlayerLoggerPriority(final int priority) {
        L.PRIORITY = priority;
    }

    public static void init(final Context context) {
        // These run on every call, before the once-only guard, so each repeated init re-enables
        // logging and resets the priority to 0.
        AppLogger.sEnableLogging = true;
        L.isLoging = true;
        setPlayerLoggerPriority(0);

        //проверка на неоднократное создание SDK
        if (!IS_INITED.compareAndSet(false, true)) {
            //ранее уже был создан экземпляр IviSdk в рамках одного работающего приложения
            return;
        }

        final EventBus.ModelLayerInterface[] modelLayers = SdkModelLayers.MODEL_LAYERS;
        {
            // Each layer is initialised in turn. A failure is logged and skipped so the remaining
            // layers still run, and the full array, failed ones included, then goes to EventBus.
            for (int i = 0; i < modelLayers.length; i++) {
                try {
                    modelLayers[i].init(context);
                } catch (final Throwable ignore) {
                    L.e(ignore);
                }
            }
        }

        EventBus.initInstance(context, modelLayers);
        PreferencesManager.initInstance(context, new HashSet<>());
        IviPlayerJsonRpc.init();

        // JacksonJsoner and Serializer share the same ValueMapFiller and UniqueFieldsMapFiller
        // instances, so both use one set of mapping tables.
        final IValueMap valueMapFiller = new ValueMapFiller();
        JacksonJsoner.setValueMap(valueMapFiller);
        JacksonJsoner.setEnumTokenMap(new EnumTokensMapFiller());
        final IUniqueFieldsMap uniqueFieldsMap = new UniqueFieldsMapFiller();
        JacksonJsoner.setUniqueFieldsMap(uniqueFieldsMap);
        Serializer.setUniqueFieldsMap(uniqueFieldsMap);
        Serializer.setValueMap(valueMapFiller);

        AppLogger.getInstance().setCustomLogger(new DatabaseLogger());
        BaseIviJsonRpc.setInstance(new IviPlayerJsonRpc());
        // Statistics sends that fail are kept in the database and sent again from there.
        PersistTasksManager.getInstance().setStorage(Database.getInstance());
        // This follows setStorage so that the database is already the storage when stored tasks
        // are loaded.
        PersistTasksManager.getInstance().loadStoredTasks(null);

        Assert.sNonFatalHandler = IviSdk::logNonFatal;
        Requester.setSessionChecker(new Requester.MapiErrorChecker() {
            @Override
            public void check(final ErrorObject errorObject, final String methodName, final RequestRetrier.ErrorListener errorListener) {
                // The listener is called only when the error object and the listener are both
                // non-null and the code maps to something other than NO_ERROR.
                if (errorObject != null) {
                    final String errorMsg = errorObject.message;
                    final RequestRetrier.MapiError error = Requester.getMapiError(errorObject.code);
                    if (errorListener != null && error != RequestRetrier.MapiError.NO_ERROR) {
                        errorListener.onError(error, errorMsg);
                    }
                }
            }
        });
        Requester.sSessionProvider = () -> {
            // The session is read on each call, so a later setCurrentSession applies to later
            // requests.
            return IviSdk.getCurrentSession();
        };
        Requester.VerimatrixUtils.sUniqueIdProvider = IviSdk::provideUniqueId;
    }

    static void logNonFatal(final Throwable e) {
        AppLogger.getInstance().log(e);
        e.printStackTrace();
    }

    static String getCurrentSession() {
        return sCurrentSession;
    }

    static String provideUniqueId(final Context context) {
        return null;
    }

    public static String getAppLog() {
        return L.buildAppLog(Integer.MAX_VALUE, LogMode.ALL, Database.getInstance());
    }

    /**
     * задает идентификатор партнера и соответствующий ему сплэш
     *
     * @param vendorId
     *         возможные значения ИД см. {@link #VENDOR_ID_TELE2}
     */
    public static void setVendorId(final String vendorId) {
        // A null ID clears the vendor parameter and restores the default splash.
        if (vendorId == null) {
            sVendorId = null;

            setSplashResId(R.drawable.splash_ivi);
        } else {
            // For a non-null ID, the splash changes only for VENDOR_ID_TELE2. Any other ID keeps
            // whatever splash was set before.
            sVendorId = vendorId + VENDOR_ACTIVE;

            if (vendorId.equals(VENDOR_ID_TELE2)) {
                setSplashResId(R.drawable.splash_2);
            }
        }
    }

    /**
     * получить ИД партнера для запросов
     *
     * @return ИД партнера, если null то партнер не используется
     */
    public static String getVendorId() {
        return sVendorId;
    }

    public static int getSplashResId() {
        return sSplashResId;
    }

    public static void setSplashResId(final int id) {
        sSplashResId = id;
    }

    public static int getAppVersion() {
        return sAppVersion;
    }
}
