/*
 * Keeps the app's SQLite storage behind one helper class. Two lazily created singletons open
 * separate database files with the same schema. Every query goes through doReadOperations or
 * doModifyOperations, which open the connection, wrap writes in a transaction and pass failures to
 * handleSQLiteException. Response caching pairs an in-memory LRU map with the cached table:
 * getObject and getObjectArray check memory first, then read a gzip-compressed row stored under an
 * MD5 key of the url. saveObject fills memory at once, serializes on a pool thread and posts the
 * bytes as an event-bus message instead of writing them. Other methods keep ad records, app logs,
 * notifications, reports, persisted tasks, watch history, countries and offline file records, and
 * any schema version change drops and rebuilds every table.
 */
package ru.valvonex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.ExceptionManager;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.IOfflineFilesDatabase;
import ru.valvonex.models.IviAppLog;
import ru.valvonex.models.IviWatchHistory;
import ru.valvonex.models.NotificationData;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.PreviousData;
import ru.valvonex.models.Trinity;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.Country;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.report.BaseReport;
import ru.valvonex.models.report.DatabaseReport;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.ICache;
import ru.valvonex.tools.persisttask.PersistTask;
import ru.valvonex.tools.persisttask.PersistTaskStorage;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DiskUtils;
import ru.valvonex.utils.GZIPUtils;
import ru.valvonex.utils.HexUtils;

public class Database extends SQLiteOpenHelper implements ICache, IDatabase, IAdvDatabase, ILogDatabase, PersistTaskStorage, IOfflineFilesDatabase {

    /**
     * Charset used both to turn cached strings into bytes and back, and to URL-encode keys in
     * hashKey, so the two sides of the cache agree on encoding.
     */
    public static final String STRING_BYTES_CHARSET_UTF_8 = "utf-8";
    private static final String TAG = "DB";
    /**
     * Boxed true values that the Simple* adapters return, so the helpers get a non-null result;
     * for writes a non-null result is exactly what lets doModifyOperations commit.
     */
    private static final Boolean TRANSACTION_SUCCESSFUL = true;
    private static final Boolean READ_SUCCESSFUL = true;
    private static final int KILO_BYTES = 1024;

    private static final int MSG_DATABASE_OFFSET = 163524;
    /**
     * Event-bus message codes, consecutive from MSG_DATABASE_OFFSET. sendSaveCached, insertAppLog
     * and updateAdvTime post MSG_SAVE_BYTES, MSG_INSERT_APP_LOG and MSG_UPD_ADV_TIME with their
     * payloads instead of writing directly.
     */
    public static final int MSG_SAVE_CACHED_DATA = 163524;
    public static final int MSG_INSERT_APP_LOG = 163525;
    public static final int MSG_UPD_ADV_TIME = 163526;
    public static final int MSG_SAVE_BYTES = 163527;

    private static final String DATABASE_NAME = "ivi_db";
    /**
     * Any difference between this number and the version stored in the file triggers onUpgrade or
     * onDowngrade, and both drop every table, so changing it wipes all stored data.
     */
    private static final int DATABASE_VERSION = 75;

    private static final String OFFLINE_DATABASE_NAME = "ivi_offline_db";
    /**
     * Version for the second file; it shares onCreate and recreateTables with the main database,
     * so it gets the full table set, not only offline_files.
     */
    private static final int OFFLINE_DATABASE_VERSION = 5;

    /**
     * Pieces of the diagnostic text that handleSQLiteException joins around the free space,
     * database path, existence flag and file size.
     */
    private static final String DB_ERROR_STRING_AVAILABLE_SPACE = "Available space: ";
    private static final String DB_ERROR_STRING_KB_DB_PATH = " KB; DB path: ";
    private static final String DB_ERROR_STRING_IS_DB_EXIST = "; is DB exist: ";
    private static final String DB_ERROR_STRING_DB_SIZE = "; DB size: ";
    private static final String DB_ERROR_STRING_KB = " KB";

    private static final String TABLE_CACHED = "cached";
    private static final String COLUMN_CACHED_URL = "url";
    private static final String COLUMN_CACHED_REC_ID = "recid";
    private static final String COLUMN_CACHED_DATA = "data";
    private static final String COLUMN_CACHED_TIME = "time";
    /**
     * Row threshold read by the cached-table trigger below; the trigger prunes only after an
     * insert pushes the count past it.
     */
    private static final int CACHE_ROWS_LIMIT = 500;

    private static final String TABLE_OFFLINE_FILES = "offline_files";
    private static final String COLUMN_OFFLINE_FILE_KEY = "offline_file_key";
    private static final String COLUMN_OFFLINE_FILE_OBJECT_TYPE = "offline_file_object_type";
    private static final String COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER = "offline_file_is_for_verimatrix_user";
    private static final String COLUMN_OFFLINE_FILE = "offline_file";

    /**
     * 31104000000 ms is 360 days (360 × 86 400 000). The overloads without a timeCache argument
     * use it as the maximum age before an entry counts as expired.
     */
    private static final long DEFAULT_CACHE_TIME = 31104000000L;

    private static final String TABLE_LOCAL_HISTORY = "local_history";
    private static final String COLUMN_LOCAL_HISTORY_URL = "url";
    private static final String COLUMN_LOCAL_HISTORY_DATA = "data";
    private static final String COLUMN_LOCAL_HISTORY_TIME = "time";

    private static final String TABLE_TASKS = "tasks";
    private static final String COLUMN_TASKS_KEY = "key";
    private static final String COLUMN_TASKS_DATA = "data";
    private static final String TASKS_SELECT = "SELECT * FROM " + TABLE_TASKS;

    private static final String TABLE_VK_AVATARS = "vk_avatars";
    private static final String COLUMN_VK_AVATARS_UID = "uid";
    private static final String COLUMN_VK_AVATARS_URL = "url";

    /**
     * Rows are keyed by hashKey of the content flag and id, as built in saveLocalHistory; data
     * holds uncompressed Serializer bytes and time orders the history newest first.
     */
    private static final String SQL_CREATE_LOCAL_HISTORY = "CREATE TABLE " + TABLE_LOCAL_HISTORY + " (" +
            COLUMN_LOCAL_HISTORY_URL + " TEXT," +
            COLUMN_LOCAL_HISTORY_DATA + " BLOB," +
            COLUMN_LOCAL_HISTORY_TIME + " INTEGER" +
            ");";

    /**
     * url stores hashKey(url), not the url itself; data is gzip-compressed; time is the write time
     * in ms that isCacheExpired compares against. There is no uniqueness constraint, so writeBytes
     * deletes before inserting to keep one row per key.
     */
    private static final String SQL_CREATE_CACHED = "CREATE TABLE " + TABLE_CACHED + " (" +
            COLUMN_CACHED_URL + " TEXT," +
            COLUMN_CACHED_REC_ID + " TEXT," +
            COLUMN_CACHED_DATA + " BLOB," +
            COLUMN_CACHED_TIME + " INTEGER" +
            ");";

    /**
     * The UNIQUE key lets putOrUpdateOfflineFile detect an existing record: insertWithOnConflict
     * with CONFLICT_IGNORE returns -1 and the code falls back to an update.
     */
    private static final String SQL_CREATE_OFFLINE_FILES = "CREATE TABLE " + TABLE_OFFLINE_FILES + " (" +
            COLUMN_OFFLINE_FILE_KEY + " TEXT UNIQUE," +
            COLUMN_OFFLINE_FILE_OBJECT_TYPE + " TEXT," +
            COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER + " INTEGER," +
            COLUMN_OFFLINE_FILE + " TEXT" +
            ");";

    /**
     * UNIQUE on key gives savePersistTask the same insert-or-update path; data holds
     * gzip-compressed JSON text.
     */
    private static final String SQL_CREATE_TASKS = "CREATE TABLE " + TABLE_TASKS + " (" +
            COLUMN_TASKS_KEY + " TEXT UNIQUE," +
            COLUMN_TASKS_DATA + " BLOB " +
            ");";

    private static final String SQL_CREATE_VK_AVATARS = "CREATE TABLE " + TABLE_VK_AVATARS + " (" +
            COLUMN_VK_AVATARS_UID + " TEXT," +
            COLUMN_VK_AVATARS_URL + " TEXT" +
            ");";

    /**
     * Trigger name; it is not dropped by name in recreateTables, because SQLite removes a table's
     * triggers together with the table.
     */
    private static final String CACHE_TRIGGER_LIMIT = "cache_trigger_limit";
    /**
     * After each insert into cached, once the table holds more than 500 rows, this deletes every
     * row whose recid (or, for a row without one, its rowid) is not among those of the 500 newest
     * rows by time. Older rows that share a recid with a recent row survive, so the count can stay
     * above 500.
     */
    private static final String CACHE_SQL_CREATE_TRIGGER_LIMIT = "CREATE TRIGGER " + CACHE_TRIGGER_LIMIT + " " +
            "AFTER INSERT ON " + TABLE_CACHED + " " +
            "WHEN (SELECT COUNT(*) FROM " + TABLE_CACHED + ")>" + CACHE_ROWS_LIMIT + " " +
            "BEGIN " +
            "DELETE FROM " + TABLE_CACHED + " " +
            "WHERE IFNULL(" + COLUMN_CACHED_REC_ID + ", rowid) " +
            "NOT IN (" +
            "SELECT IFNULL(" + COLUMN_CACHED_REC_ID + ", rowid) FROM " + TABLE_CACHED + " ORDER BY " + COLUMN_CACHED_TIME + " DESC" +
            " LIMIT " + CACHE_ROWS_LIMIT + ");" +
            " END;";

    /**
     * Cached pool: each saveObject call runs on an idle worker or a new thread, so serialization
     * never blocks the caller, and several saves can run at once in any order.
     */
    private static final ExecutorService CACHE_SERIALIZER_POOL = Executors.newCachedThreadPool();

    private int mActualAppVersion;
    private String mCountryName;

    private final Context mContext;

    /**
     * volatile makes the double-checked locking in the getters valid: a thread that sees a
     * non-null reference also sees the fully constructed object. Each instance has its own lock.
     */
    private static volatile Database sInstance;
    private static final Object sInstanceLock = new Object();

    private static volatile Database sOfflineInstance;
    private static final Object sOfflineInstanceLock = new Object();

    /**
     * Reads without locking on the fast path, then checks again inside the lock so two racing
     * callers cannot each construct a Database. The context comes from EventBus.getInst() rather
     * than a parameter.
     */
    public static Database getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new Database(EventBus.getInst().getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return sInstance;
    }

    /**
     * Same double-checked pattern as getInstance, for the offline database file and its own lock.
     */
    public static Database getOfflineInstance() {
        if (sOfflineInstance == null) {
            synchronized (sOfflineInstanceLock) {
                if (sOfflineInstance == null) {
                    sOfflineInstance = new Database(EventBus.getInst().getApplicationContext(), OFFLINE_DATABASE_NAME, OFFLINE_DATABASE_VERSION);
                }
            }
        }
        return sOfflineInstance;
    }

    /**
     * Private, so getInstance and getOfflineInstance are the only ways to obtain an instance. A
     * null cursor factory makes SQLiteOpenHelper use its default cursors.
     */
    private Database(final Context context, final String databaseName, final int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        mContext = context;
    }

    public void setActualAppVersion(final int version) {
        mActualAppVersion = version;
    }

    public void setCountryName(final String countryName) {
        mCountryName = countryName;
    }

    public String getCountryName() {
        return mCountryName;
    }

    /**
     * Opens the readable database, runs query, and calls read only when the cursor has at least
     * one row and sits on the first. Implementations can therefore read the current row at once
     * and loop with do-while. Returns null for an empty result, a null cursor or database, or any
     * exception, which goes to handleSQLiteException. The cursor is closed in every case.
     */
    @Nullable
    private <T> T doReadOperations(ReadOperations<T> readOperations) {
        Cursor cursor = null;
        T read = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                cursor = readOperations.query(db);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    read = readOperations.read(cursor);
                }
            }
        } catch (Exception e) {
            handleSQLiteException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return read;
    }

    /**
     * Runs modify inside a transaction and marks it successful only when modify returns non-null;
     * a null return rolls the work back when endTransaction runs. An exception is stored, the
     * transaction is ended first, and only then is the error handled. The possible table rebuild
     * in handleSQLiteException therefore never runs inside the open transaction.
     */
    @Nullable
    private <T> T doModifyOperations(ModifyOperations<T> modifyOperations) {
        SQLiteDatabase db = null;
        T result = null;
        Exception error = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                result = modifyOperations.modify(db);
                if (result != null) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            error = e;
            // Cleared so a failure after modify returned, such as in setTransactionSuccessful,
            // still reaches the caller as null.
            result = null;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    handleSQLiteException(e);
                }
            }
        }
        if (error != null) {
            handleSQLiteException(error);
        }
        return result;
    }

    /**
     * Replaces the cached row for url: deletes any row with the same hashed key and inserts the
     * new one in one transaction, so readers never see two rows or none mid-update. A null bytes
     * leaves data unset, and readBytes later treats that row as missing. Each insert can fire the
     * 500-row pruning trigger.
     */
    public void writeBytes(final String url, final String recId, final byte[] bytes) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                final String urlHash = hashKey(url);
                db.delete(TABLE_CACHED, COLUMN_CACHED_URL + "='" + urlHash + "'", null);
                ContentValues values = new ContentValues();
                values.put(COLUMN_CACHED_URL, urlHash);
                values.put(COLUMN_CACHED_REC_ID, recId);
                if (bytes != null) {
                    values.put(COLUMN_CACHED_DATA, GZIPUtils.compressBytes(bytes));
                }
                // This timestamp is the age base for every later expiry check, including when
                // getObject copies the row into memory.
                values.put(COLUMN_CACHED_TIME, System.currentTimeMillis());
                db.insert(TABLE_CACHED, null, values);
            }
        });
    }

    /**
     * Reads the first row stored under hashKey(url) and returns its decompressed bytes paired with
     * the stored time. Returns null when there is no row, the data is null, a column is missing or
     * decompression throws IOException; expiry is left to the callers.
     */
    private Pair<byte[], Long> readBytes(final String url, long timeCache) {
        final String urlHash = hashKey(url);
        Pair<byte[], Long> pair = doReadOperations(new ReadOperations<Pair<byte[], Long>>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query(TABLE_CACHED, null, COLUMN_CACHED_URL + " = ?", new String[]{urlHash}, null, null, null);
            }

            @Override
            public Pair<byte[], Long> read(@NonNull Cursor cursor) throws Exception {
                final int timeIndex = cursor.getColumnIndex(COLUMN_CACHED_TIME);
                final int dataIndex = cursor.getColumnIndex(COLUMN_CACHED_DATA);
                if (timeIndex >= 0 && (dataIndex >= 0)) {
                    long time = cursor.getLong(timeIndex);
                    byte[] data = cursor.getBlob(dataIndex);
                    if (data != null) {
                        return new Pair<>(data, time);
                    }
                }
                return null;
            }
        });
        if (pair != null) {
            try {
                return new Pair<>(GZIPUtils.decompressBytes(pair.first), pair.second);
            } catch (IOException e) {
                L.e(e);
            }
        } else {
            L.d("Cache for url ", url, " does not exist");
        }
        return null;
    }

    @Override
    public <T> Pair<T, Boolean> getMemCachedObject(String url) {
        return getMemCachedObject(url, DEFAULT_CACHE_TIME);
    }

    @Override
    public <T> Pair<T, Boolean> getMemCachedObject(String url, long timeCache) {
        final Pair<T, Long> pair = (Pair<T, Long>) mLruMemCache.get(url);
        if (pair == null) {
            return null;
        }
        return new Pair<>(pair.first, isCacheExpired(timeCache, pair.second));
    }

    @Override
    public <T> Pair<T, Boolean> getObject(String url, Class<T> clazz) {
        return getObject(url, DEFAULT_CACHE_TIME, clazz);
    }

    @Override
    public <T> Pair<T, Boolean> getObject(String url, long timeCache, Class<T> clazz) {
        T object = null;
        Pair<T, Boolean> pair = getMemCachedObject(url, timeCache);
        if (pair == null) {
            Pair<byte[], Long> data = readBytes(url, timeCache);
            if (data != null) {
                boolean objectExpired = isCacheExpired(timeCache, data.second);
                if (clazz == String.class) {
                    try {
                        object = (T) new String(data.first, STRING_BYTES_CHARSET_UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        L.e(e);
                    }
                } else {
                    try {
                        object = Serializer.read(data.first, clazz);
                    } catch (Serializer.VersionChangedException e) {
                        e.printStackTrace();
                        dropAllCache();
                        return null;
                    }
                }
                pair = new Pair<>(object, objectExpired);
                // Storing data.second instead of the current time keeps later memory hits expiring
                // at the same moment the disk row would.
                mLruMemCache.put(url, new Pair<>(pair.first, data.second));
            }
        }
        return pair;
    }

    @Override
    public <T> Pair<T[], Boolean> getObjectArray(String url, Class<T> clazz) {
        return getObjectArray(url, DEFAULT_CACHE_TIME, clazz);
    }

    @Override
    public <T> Pair<T[], Boolean> getObjectArray(String url, long timeCache, Class<T> clazz) {
        Pair<T[], Boolean> pair = getMemCachedObject(url, timeCache);
        if (pair == null) {
            Pair<byte[], Long> data = readBytes(url, timeCache);
            if (data != null) {
                try {
                    T[] array = Serializer.readArray(data.first, clazz);
                    pair = new Pair<>(array, isCacheExpired(timeCache, data.second));
                    mLruMemCache.put(url, new Pair<>(array, data.second));
                } catch (Serializer.VersionChangedException e) {
                    e.printStackTrace();
                    dropAllCache();
                }
            }
        }
        return pair;
    }

    /**
     * Empties only the cached table; unlike clearCache it leaves the memory LRU intact, so objects
     * already in memory are still served. The log line carries the stack trace of the caller.
     */
    private void dropAllCache() {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                L.dTag(Database.this.getClass().toString(),
                        "dropping all cache " + Arrays.toString(new Error().getStackTrace()));
                db.execSQL("delete from " + TABLE_CACHED);
            }
        });
    }

    /**
     * Both overloads only forward to sendSaveCached, so like saveObject they post a message and do
     * not write to the table themselves.
     */
    private void saveBytes(String url, byte[] bytes) {
        saveBytes(url, null, bytes);
    }

    private void saveBytes(String url, String recId, byte[] bytes) {
        sendSaveCached(url, recId, bytes);
    }

    @Override
    public void saveObject(final String url, final String recId, final Object object, final Class<?> clazz) {
        saveObjectToMemCache(url, object);
        CACHE_SERIALIZER_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (object instanceof String) {
                        final byte[] bytes = ((String) object).getBytes(STRING_BYTES_CHARSET_UTF_8);
                        sendSaveCached(url, recId, bytes);
                    } else if (object instanceof Object[]) {
                        if (((Object[]) object).length > 0) {
                            final byte[] bytes = Serializer.arrayToBytes((Object[]) object, clazz);
                            sendSaveCached(url, recId, bytes);
                        }
                    } else if (object != null) {
                        final byte[] bytes = Serializer.toBytes(object, clazz);
                        sendSaveCached(url, recId, bytes);
                    }
                } catch (UnsupportedEncodingException e) {
                    L.e(e);
                }
            }
        });
    }

    /**
     * True when the stored time is strictly older than now minus timeCache. With the 360-day
     * default, a row written 361 days ago is expired and one from 359 days ago is not; with
     * timeCache 0, anything written before the current millisecond counts as expired. cacheTime is
     * unboxed, so it must not be null.
     */
    private static boolean isCacheExpired(long timeCache, Long cacheTime) {
        return cacheTime < (System.currentTimeMillis() - timeCache);
    }

    @Override
    public void saveObjectToMemCache(final String url, final Object object) {
        mLruMemCache.put(url, new Pair<>(object, System.currentTimeMillis()));
    }

    @Override
    public void saveObject(String url, Object object, Class<?> clazz) {
        saveObject(url, null, object, clazz);
    }

    /**
     * Converts desc to UTF-8 bytes and forwards it; a null desc is posted as a null byte array.
     */
    public void sendSaveCached(String url, String recId, String desc) {
        try {
            sendSaveCached(url, recId, (desc == null ? null : desc.getBytes(STRING_BYTES_CHARSET_UTF_8)));
        } catch (UnsupportedEncodingException e) {
            L.e(e);
        }
    }

    /**
     * Posts url, recId and bytes as one Trinity under MSG_SAVE_BYTES; nothing is written to the
     * database by this call.
     */
    public void sendSaveCached(String url, String recId, byte[] bytes) {
        EventBus.getInst().sendModelMessage(MSG_SAVE_BYTES, 0, 0, new Trinity<>(url, recId, bytes));
    }

    /**
     * Asynchronous variant: posts the log under MSG_INSERT_APP_LOG, while insertAppLogInner below
     * does the actual insert.
     */
    public void insertAppLog(AppLog appLog) {
        EventBus.getInst().sendModelMessage(MSG_INSERT_APP_LOG, 0, 0, appLog);
    }

    /**
     * insert returns a Long even on failure (-1), which is non-null, so the transaction commits
     * whether or not a row was added. The 300-row trigger prunes old entries after each insert.
     */
    public void insertAppLogInner(final AppLog appLog) {
        doModifyOperations(new ModifyOperations<Long>() {
            @Nullable
            @Override
            public Long modify(@NonNull SQLiteDatabase db) throws Exception {
                ContentValues cv = appLog.getContentValues();
                return db.insert("table_app_log", null, cv);
            }
        });
    }

    @Override
    public void updateAdvTime(Adv adv, long time) {
        EventBus.getInst().sendModelMessage(MSG_UPD_ADV_TIME, 0, 0, new Pair<>(adv, time));
    }

    /**
     * Ignores null ads and ads with id 0 or no type. It first confirms that an avd row with this
     * id and type exists, then updates every row with that id to the new time. The "%1$2s"
     * specifiers pad values shorter than two characters with a leading space, so id 7 becomes "
     * 7", which SQL ignores.
     */
    public void updateAdvTimeSyncInner(final Adv adv, final long time) {
        if (adv == null || adv.id == 0 || adv.type == null) {
            return;
        }
        Integer idAdv = doReadOperations(new ReadOperations<Integer>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.rawQuery(String.format("SELECT * FROM %1$2s WHERE %2$2s = %3$2s AND %4$2s = ?",
                        "avd",
                        "id",
                        adv.id,
                        "type"
                ), new String[]{adv.type});
            }

            @Nullable
            @Override
            public Integer read(@NonNull Cursor cursor) throws Exception {
                final int idCol = cursor.getColumnIndex("id");
                if (idCol >= 0) {
                    return cursor.getInt(idCol);
                }
                return null;
            }
        });
        if (idAdv == null) return;
        final Integer idAdvFin = idAdv;
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                db.update("avd", Adv.getContentValues(time), String.format("%1$2s =?",
                        "id"
                ), new String[]{
                        String.valueOf(idAdvFin)
                });
            }
        });
    }

    @Override
    public AppLog[] getAppLog() {
        return doReadOperations(new ReadOperations<AppLog[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("table_app_log", null, null, null, null, null, "_id DESC");
            }

            @Override
            public AppLog[] read(@NonNull Cursor cursor) throws Exception {
                final ArrayList<AppLog> appLogs = new ArrayList<>(cursor.getCount());
                do {
                    appLogs.add(new IviAppLog(cursor));
                } while (cursor.moveToNext());
                return appLogs.toArray(new AppLog[appLogs.size()]);
            }
        });
    }

    /**
     * Counts entries, not bytes, because LruCache's default sizeOf is 1. Its use of
     * LRU_CACHE_OBJECTS_COUNT_MAX before that declaration compiles because the constant is static
     * final and set before any instance exists.
     */
    private final LruCache<String, Pair<Object, Long>> mLruMemCache = new LruCache<>(LRU_CACHE_OBJECTS_COUNT_MAX);
    private static final int LRU_CACHE_OBJECTS_COUNT_MAX = 1000;

    /**
     * Drops every memory entry; disk rows remain, so the next getObject reloads from the table.
     */
    public void clearMemCache() {
        mLruMemCache.evictAll();
    }

    /**
     * Clears memory first, then deletes every cached row, so no layer can serve an old object
     * afterwards.
     */
    public void clearCache() {
        clearMemCache();
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                db.delete(TABLE_CACHED, null, null);
            }
        });
    }

    @Override
    public void clearSessionData() {
    }

    /**
     * Returns the recid stored with the first cached row for this url's hash, or null when there
     * is no such row.
     */
    public String getRecommendationId(final String url) {
        return doReadOperations(new ReadOperations<String>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query(TABLE_CACHED, null, COLUMN_CACHED_URL + "='" + hashKey(url) + "'", null, null, null, null);
            }

            @Override
            public String read(@NonNull Cursor cursor) throws Exception {
                return cursor.getString(cursor.getColumnIndex(COLUMN_CACHED_REC_ID));
            }
        });
    }

    /**
     * Keys each item by hashKey of the string form of isVideo followed by the id, so a flag
     * printing as true with id 42 gives "true42". Deleting then inserting keeps one row per item
     * and refreshes its time, moving it to the top of getLocalHistory.
     */
    public void saveLocalHistory(final ShortContentInfo contentInfo) {
        if (contentInfo == null) {
            return;
        }
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                final String urlHash = hashKey(contentInfo.isVideo + String.valueOf(contentInfo.id));
                db.delete(TABLE_LOCAL_HISTORY, COLUMN_LOCAL_HISTORY_URL + "='" + urlHash + "'", null);
                ContentValues values = new ContentValues();
                values.put(COLUMN_LOCAL_HISTORY_URL, urlHash);
                byte[] bytes = Serializer.toBytes(contentInfo, ShortContentInfo.class);
                values.put(COLUMN_LOCAL_HISTORY_DATA, bytes);
                values.put(COLUMN_LOCAL_HISTORY_TIME, System.currentTimeMillis());
                db.insert(TABLE_LOCAL_HISTORY, null, values);
            }
        });
    }

    /**
     * Returns local history newest first and never null. Rows with empty data are skipped. On
     * VersionChangedException the cached table, not local_history, is emptied and the loop goes on
     * with the next row. The elapsed read time is measured around the query.
     */
    public ShortContentInfo[] getLocalHistory() {
        long t = System.currentTimeMillis();
        ShortContentInfo[] contentInfos = doReadOperations(new ReadOperations<ShortContentInfo[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query(TABLE_LOCAL_HISTORY, null, null, null, null, null, COLUMN_LOCAL_HISTORY_TIME + " DESC");
            }

            @Nullable
            @Override
            public ShortContentInfo[] read(@NonNull Cursor cursor) throws Exception {
                final Collection<ShortContentInfo> infos = new ArrayList<>();

                do {
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(COLUMN_LOCAL_HISTORY_DATA));
                    if ((data != null) && (data.length > 0)) {
                        try {
                            ShortContentInfo info = Serializer.read(data, ShortContentInfo.class);
                            infos.add(info);
                        } catch (Serializer.VersionChangedException e) {
                            e.printStackTrace();
                            Database.this.dropAllCache();
                        }
                    }
                } while (cursor.moveToNext());
                return infos.toArray(new ShortContentInfo[infos.size()]);
            }
        });
        L.ee("getLocalHistoryTime:" + (System.currentTimeMillis() - t));
        if (contentInfos == null) {
            contentInfos = new ShortContentInfo[0];
        }
        return contentInfos;
    }

    /**
     * Returns all country rows in table order, or an empty array when there are none or the read
     * fails.
     */
    public Country[] getCountries() {
        Country[] countrys = doReadOperations(new ReadOperations<Country[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("country", null, null, null, null, null, null);
            }

            @Nullable
            @Override
            public Country[] read(@NonNull Cursor cursor) throws Exception {
                Collection<Country> countries = new ArrayList<>(cursor.getCount());
                do {
                    countries.add(new Country(cursor));
                } while (cursor.moveToNext());
                return countries.toArray(new Country[countries.size()]);
            }
        });
        if (countrys == null) {
            countrys = new Country[0];
        }
        return countrys;
    }

    @Override
    public void addAdv(final Adv adv, final String wached_id, final String site) {
        if (adv.id != 0) {
            L.d("AdvBlockType id:", adv.id, ", type:", adv.type);
            doModifyOperations(new SimpleModifyOperations() {
                @Override
                public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                    db.insert("avd", null, adv.getContentValues(wached_id, System.currentTimeMillis(), site, adv.type));
                }
            });
        }
    }

    @Override
    public long lastAdv() {
        Long lastAdv = doReadOperations(new ReadOperations<Long>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("avd", new String[]{"max(linux_time)"}, null, null, null, null, null);
            }

            @Nullable
            @Override
            public Long read(@NonNull Cursor cursor) throws Exception {
                return cursor.getLong(0);
            }
        });
        return lastAdv != null ? lastAdv : 0;
    }

    @Override
    public long lastAdv(final String advType) {
        Long result = doReadOperations(new ReadOperations<Long>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.rawQuery(String.format("SELECT MAX(%1$2s) FROM %2$2s WHERE %3$2s = ?", "linux_time",
                        "avd", "type"), new String[]{String.valueOf(advType)});
            }

            @Nullable
            @Override
            public Long read(@NonNull Cursor cursor) throws Exception {
                return cursor.getLong(0);
            }
        });
        return result != null ? result : 0;
    }


    @Override
    public PreviousData getPrevious(String column) {
        long currentTime = System.currentTimeMillis();
        long hour = currentTime - 3600000L;
        long day = currentTime - 86400000L;
        long week = currentTime - 604800000L;
        long month1 = currentTime - Database.MONTH;
        long month2 = currentTime - Database.MONTH * 2;
        long month3 = currentTime - Database.MONTH * 3;
        long month4 = currentTime - Database.MONTH * 4;
        long month5 = currentTime - Database.MONTH * 5;
        long month6 = currentTime - Database.MONTH * 6;

        PreviousData data = new PreviousData();

        data.hour = getMap(hour, column);
        data.day = getMap(day, column);
        data.week = getMap(week, column);

        data.month = getMap(month1, column);
        data.month2 = getMap(month2, column);
        data.month3 = getMap(month3, column);
        data.month4 = getMap(month4, column);
        data.month5 = getMap(month5, column);
        data.month6 = getMap(month6, column);
        return data;
    }

    /**
     * Counts avd rows newer than time, grouped by column, mapping each column value to its count.
     * column is placed into the SQL text both as a selected column and as GROUP BY. The map is
     * filled from inside the callback and is empty when there are no rows or the read fails.
     */
    private Map<String, Integer> getMap(final long time, final String column) {
        final Map<String, Integer> map = new HashMap<>();
        doReadOperations(new SimpleReadOperations() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("avd", new String[]{"count(id)", column}, "linux_time>" + time, null, column, null, null);
            }

            @Override
            public void doReadOperations(@NonNull Cursor cursor) throws Exception {
                final int typeIndex = cursor.getColumnIndex(column);
                final int countIndex = cursor.getColumnIndex("count(id)");
                if (typeIndex >= 0 && countIndex >= 0) {
                    do {
                        map.put(cursor.getString(typeIndex), cursor.getInt(countIndex));
                    } while (cursor.moveToNext());
                }
            }
        });
        return map;
    }

    @Override
    public String[] getIds(final String watchedIds, final String column) {
        String[] result = doReadOperations(new ReadOperations<String[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("avd", new String[]{column}, "watched_id=?", new String[]{String.valueOf(watchedIds)}, null, null, "linux_time ASC");
            }

            @Nullable
            @Override
            public String[] read(@NonNull Cursor cursor) throws Exception {
                String[] result = null;
                final int idxId = cursor.getColumnIndex(column);
                if (idxId >= 0) {
                    Collection<String> ids = new HashSet<>();
                    do {
                        ids.add(String.valueOf(cursor.getLong(idxId)));
                    } while (cursor.moveToNext());
                    result = ids.toArray(new String[ids.size()]);
                }
                return result;
            }
        });
        if (result == null) {
            result = new String[0];
        }
        return result;
    }

    /**
     * Replaces all country rows in one transaction. If anything throws, such as a null array in
     * the loop, the delete is rolled back too and the old rows remain.
     */
    public void saveCountries(final Country[] country) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                db.delete("country", null, null);
                for (Country country1 : country) {
                    db.insert("country", null, country1.getContentValues());
                }
            }
        });
    }

    /**
     * Selects only the _id column for the matching row and hands that cursor to the Country
     * constructor. Returns null when no country has this id.
     */
    public Country getCountryById(final long id) {
        return doReadOperations(new ReadOperations<Country>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("country", new String[]{"_id"}, "_id='" + id + "'", null, null, null, null);
            }

            @Nullable
            @Override
            public Country read(@NonNull Cursor cursor) throws Exception {
                return new Country(cursor);
            }
        });
    }

    /**
     * Counts rows by opening a full cursor over table, whose name goes straight into the query. An
     * empty table makes doReadOperations skip read and return null, which becomes 0.
     */
    public int getCountTable(final String table) {
        final Integer result = doReadOperations(new ReadOperations<Integer>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query(table, null, null, null, null, null, null);
            }

            @Nullable
            @Override
            public Integer read(@NonNull Cursor cursor) throws Exception {
                return cursor.getCount();
            }
        });
        return result != null ? result : 0;
    }

    /**
     * 30 days in milliseconds (30 × 86 400 000), the month unit used by getPrevious.
     */
    public static final long MONTH = 2592000000L;

    /**
     * Adapter for reads that collect into outer state: it runs doReadOperations and returns true,
     * so the caller only learns whether any rows were visited.
     */
    private abstract static class SimpleReadOperations implements ReadOperations<Boolean> {

        public abstract void doReadOperations(@NonNull Cursor cursor) throws Exception;

        @Nullable
        @Override
        public Boolean read(@NonNull Cursor cursor) throws Exception {
            doReadOperations(cursor);
            return READ_SUCCESSFUL;
        }
    }

    /**
     * Adapter for writes with no result: it returns true whenever doModifyOperations finishes
     * without throwing, so the transaction commits.
     */
    private abstract static class SimpleModifyOperations implements ModifyOperations<Boolean> {

        public abstract void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception;

        @Nullable
        @Override
        public Boolean modify(@NonNull SQLiteDatabase db) throws Exception {
            doModifyOperations(db);
            return TRANSACTION_SUCCESSFUL;
        }
    }

    /**
     * read is only ever called on a cursor positioned on its first row with at least one row
     * present; returning null makes doReadOperations return null.
     */
    private interface ReadOperations<T> {
        Cursor query(@NonNull SQLiteDatabase db) throws Exception;

        @Nullable
        T read(@NonNull Cursor cursor) throws Exception;
    }

    /**
     * A non-null return commits the surrounding transaction and null rolls it back; see
     * doModifyOperations.
     */
    private interface ModifyOperations<T> {

        @Nullable
        T modify(@NonNull SQLiteDatabase db) throws Exception;
    }

    // ---------------------------------------------------------------------------------------------
    // notification data

    public void addNotification(@NonNull final NotificationData notificationData) {
        // timestamp is UNIQUE in the schema, so a second notification with the same timestamp
        // makes insert return -1 without throwing, and the transaction still commits with nothing
        // added.
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                ContentValues cv = notificationData.getContentValues();
                db.insert("notification_data", null, cv);
            }
        });
    }

    /**
     * Matches on the UNIQUE timestamp column, so at most one row is removed; other fields of
     * notificationData are not compared.
     */
    public void removeNotification(@NonNull final NotificationData notificationData) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                String whereClause = "timestamp = ? ";
                String[] whereArgs = new String[]{
                        String.valueOf(notificationData.mTimestamp)
                };
                db.delete("notification_data",
                        whereClause, whereArgs);
            }
        });
    }

    /**
     * Returns notifications in ascending timestamp order, or null, not an empty array, when there
     * are none or the read fails.
     */
    public NotificationData[] getNotifications() {
        return doReadOperations(new ReadOperations<NotificationData[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                String querySql = "SELECT * FROM notification_data ORDER BY timestamp";
                return db.rawQuery(querySql, null);
            }

            @Nullable
            @Override
            public NotificationData[] read(@NonNull Cursor cursor) throws Exception {
                Collection<NotificationData> notifications = new ArrayList<>(cursor.getCount());

                do {
                    notifications.add(new NotificationData(cursor));
                } while (cursor.moveToNext());

                return notifications.toArray(new NotificationData[notifications.size()]);
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // report

    public long addReport(final BaseReport report) {
        // Returns the new row id, or -1 when the insert fails or the transaction throws, since
        // null from doModifyOperations maps to -1.
        Long result = doModifyOperations(new ModifyOperations<Long>() {
            @Nullable
            @Override
            public Long modify(@NonNull SQLiteDatabase db) throws Exception {
                ContentValues values = DatabaseReport.getContentValues(report);
                return db.insert("report", null, values);
            }
        });
        return result != null ? result : -1;
    }

    /**
     * Returns every stored report in table order, and an empty array rather than null when there
     * are none.
     */
    public DatabaseReport[] getReports() {
        DatabaseReport[] result = doReadOperations(new ReadOperations<DatabaseReport[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.rawQuery("SELECT * FROM report", null);
            }

            @Nullable
            @Override
            public DatabaseReport[] read(@NonNull Cursor cursor) throws Exception {
                final Collection<DatabaseReport> reports = new ArrayList<>(cursor.getCount());
                do {
                    reports.add((new DatabaseReport(cursor)));
                } while (cursor.moveToNext());
                return reports.toArray(new DatabaseReport[reports.size()]);
            }
        });
        if (result == null) {
            result = new DatabaseReport[0];
        }
        return result;
    }

    /**
     * Deletes by the report's id primary key; nothing happens when no row has that id.
     */
    public void deleteReport(final DatabaseReport report) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                String whereClause = "id = ? ";
                String[] whereArgs = new String[]{String.valueOf(report.id)};
                db.delete("report", whereClause, whereArgs);
            }
        });
    }

    /**
     * Each row is gunzipped, turned into text with the platform default charset to match
     * getBytes() in savePersistTask, and decoded by Jsoner. Only PersistTask instances are kept.
     * An exception on any row aborts the whole load and returns null, and an empty table also
     * gives null.
     */
    @Override
    public Collection<PersistTask> loadPersistTasks() {
        return doReadOperations(new ReadOperations<Collection<PersistTask>>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.rawQuery(Database.TASKS_SELECT, null);
            }

            @Nullable
            @Override
            public Collection<PersistTask> read(@NonNull Cursor cursor) throws Exception {
                final Collection<PersistTask> reports = new ArrayList<>(cursor.getCount());
                do {
                    final int dayaIndex = cursor.getColumnIndex(COLUMN_TASKS_DATA);
                    if (dayaIndex >= 0) {
                        final byte[] data = cursor.getBlob(dayaIndex);
                        if (data != null) {
                            final Object object = Jsoner.read(new String(GZIPUtils.decompressBytes(data)));
                            if (object instanceof PersistTask) {
                                reports.add((PersistTask) object);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                return reports;
            }
        });
    }

    @Override
    public void savePersistTask(final PersistTask task) {
        // Insert-or-update keyed on the UNIQUE key. When the key already exists,
        // insertWithOnConflict returns -1, so the same values overwrite that row. A new key
        // returns its row id. In both cases the result is non-null and the transaction commits.
        doModifyOperations(new ModifyOperations<Long>() {
            @Nullable
            @Override
            public Long modify(@NonNull SQLiteDatabase db) throws Exception {
                final ContentValues values = new ContentValues();
                final String key = task.getKey();
                values.put(COLUMN_TASKS_KEY, key);
                values.put(COLUMN_TASKS_DATA, GZIPUtils.compressBytes(Jsoner.toString(task).getBytes()));
                final long insertResult = db.insertWithOnConflict(TABLE_TASKS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if (insertResult == -1) {
                    L.e("Task updated, key=", key);
                    final String where = COLUMN_TASKS_KEY + "=?";
                    final String[] whereArgs = {key};
                    db.update(TABLE_TASKS, values, where, whereArgs);
                }
                return insertResult;
            }
        });
    }

    @Override
    public void deletePersistTask(final PersistTask task) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                final String where = COLUMN_TASKS_KEY + "=?";
                final String[] whereArgs = {task.getKey()};
                final int deleteResult = db.delete(TABLE_TASKS, where, whereArgs);
                if (deleteResult <= 0) {
                    L.e("failed to remove task from database");
                }
            }
        });
    }

    @Override
    public IviWatchHistory[] getWatchHistories() {
        return getWatchHistories(null, null, null);
    }

    /**
     * Filters on compilation_id with a bound argument and orders by watch_date DESC, so the latest
     * viewing comes first; "compilation_id" is longer than the width 2, so it is not padded.
     */
    public IviWatchHistory[] getCompilationWatchHistories(int compilationId) {
        return getWatchHistories(String.format("%1$2s = ?",
                        "compilation_id"),
                new String[]{
                        String.valueOf(compilationId)
                }, "watch_date DESC");
    }

    /**
     * Counts matching rows by cursor size; whereClause and whereArgs go to query unchanged. Zero
     * matches make read be skipped, and null becomes 0.
     */
    public int getWatchHistoryCount(final String whereClause, final String[] whereArgs) {
        final Integer count = doReadOperations(new ReadOperations<Integer>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("watch_history",
                        new String[]{"_ID"}, whereClause,
                        whereArgs, null, null, null);
            }

            @Nullable
            @Override
            public Integer read(@NonNull Cursor cursor) throws Exception {
                return cursor.getCount();
            }
        });
        return count != null ? count : 0;
    }

    /**
     * Shared reader: every row becomes one history object, and an empty array replaces the null
     * that an empty table or failed read gives.
     */
    private IviWatchHistory[] getWatchHistories(final String whereClause, final String[] whereArgs, final String orderBy) {
        IviWatchHistory[] histories = doReadOperations(new ReadOperations<IviWatchHistory[]>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query("watch_history", null, whereClause,
                        whereArgs, null, null, orderBy);
            }

            @Nullable
            @Override
            public IviWatchHistory[] read(@NonNull Cursor cursor) throws Exception {
                Collection<IviWatchHistory> watchHistories = new ArrayList<>(cursor.getCount());
                do {
                    watchHistories.add((new IviWatchHistory(cursor)));
                } while (cursor.moveToNext());
                return watchHistories.toArray(new IviWatchHistory[watchHistories.size()]);
            }
        });
        if (histories == null) {
            histories = new IviWatchHistory[0];
        }
        return histories;
    }

    @Override
    public void addWatchHistories(final WatchHistory[] watchHistories) {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                for (WatchHistory watchHistory : watchHistories) {
                    ContentValues values = watchHistory.getContentValues();
                    db.insert("watch_history", null, values);
                }
            }
        });
    }

    @Override
    public int updateWatchHistory(final WatchHistory watchHistory) {
        Integer updated = doModifyOperations(new ModifyOperations<Integer>() {
            @Nullable
            @Override
            public Integer modify(@NonNull SQLiteDatabase db) throws Exception {
                ContentValues values = watchHistory.getContentValues();
                int updated = db.update("watch_history", values,
                        "_ID=?", new String[]{String.valueOf(watchHistory.id)});

                L.d("updated rows: ", updated);
                return updated;
            }
        });
        return updated != null ? updated : 0;
    }

    /**
     * Deletes every watch_history row inside a transaction; other tables are untouched.
     */
    public void clearWatchHistory() {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                db.execSQL("DELETE FROM watch_history");
                L.d("clear table");
            }
        });
    }

    /**
     * contentId is formatted into the SQL text, and the width-2 specifier turns 5 into " 5". Only
     * the first matching row is read, and null is returned when none exists.
     */
    public IviWatchHistory getWatchHistory(final int contentId) {
        return doReadOperations(new ReadOperations<IviWatchHistory>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.rawQuery(String.format("SELECT * FROM %1$2s WHERE %2$2s = %3$2s", "watch_history",
                        "_ID", contentId), null);
            }

            @Nullable
            @Override
            public IviWatchHistory read(@NonNull Cursor cursor) throws Exception {
                L.d("get watchHistory by id: ", contentId);
                return new IviWatchHistory(cursor);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d();
        db.execSQL("CREATE TABLE country (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
        db.execSQL("CREATE TABLE avd (id INTEGER,campaign_id INTEGER,order_id INTEGER,watched_id TEXT,site TEXT,linux_time TIME,type TEXT);");
        db.execSQL(SQL_CREATE_CACHED);
        db.execSQL(SQL_CREATE_TASKS);
        db.execSQL(SQL_CREATE_LOCAL_HISTORY);
        db.execSQL(SQL_CREATE_VK_AVATARS);
        db.execSQL("CREATE TABLE notification_data (id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp INTEGER UNIQUE, content_id INTEGER, type INTEGER, attempt INTEGER, delivery_id TEXT, g_campaign TEXT );");

        db.execSQL("CREATE TABLE report (id INTEGER PRIMARY KEY AUTOINCREMENT,app_version INTEGER,name TEXT,email TEXT,subject TEXT,body TEXT,uid TEXT);");
        db.execSQL("CREATE TABLE Payment (product_id TEXT, inapp_signed_data TEXT, inapp_signature TEXT, date_time INTEGER, delivery INTEGER );");
        db.execSQL("CREATE TABLE watch_history (_ID INTEGER, compilation_id INTEGER, season INTEGER, episode INTEGER, watch_time INTEGER, duration INTEGER,watch_date INTEGER, watch_duration INTEGER);");
        db.execSQL("CREATE TABLE table_app_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_date INTEGER, request_type TEXT, http_method TEXT, request_url TEXT, request_params TEXT, response_code INTEGER, response_message TEXT, response_date INTEGER);");
        // After each insert that pushes table_app_log past 300 rows, keeps only the 300 rows with
        // the latest request_date.
        db.execSQL("CREATE TRIGGER trigger_limit AFTER INSERT ON table_app_log WHEN (SELECT COUNT(*) FROM table_app_log)>300 BEGIN DELETE FROM table_app_log WHERE _id NOT IN (SELECT _id FROM table_app_log ORDER BY request_date DESC LIMIT 300); END;");
        db.execSQL(CACHE_SQL_CREATE_TRIGGER_LIMIT); // создание функции, ставящей ограничение на количество записей в таблице
        db.execSQL(SQL_CREATE_OFFLINE_FILES);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d("New version: ", newVersion, " VERSION: ", DATABASE_VERSION, " Old version: ", oldVersion);
        recreateTables(db);
    }

    /**
     * Dropping a table in SQLite also removes its triggers, so cache_trigger_limit disappears with
     * the cached table before onCreate recreates both. handleSQLiteException also calls this, so a
     * rebuild can happen outside a version change.
     */
    private void recreateTables(SQLiteDatabase db) {
        // все таблицы  при обновлении удаляются
        db.execSQL("DROP TABLE IF EXISTS country");
        db.execSQL("DROP TABLE IF EXISTS avd");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VK_AVATARS);
        db.execSQL("DROP TABLE IF EXISTS notification_data");
        db.execSQL("DROP TABLE IF EXISTS report");
        db.execSQL("DROP TABLE IF EXISTS Payment");
        db.execSQL("DROP TABLE IF EXISTS watch_history");
        db.execSQL("DROP TABLE IF EXISTS table_app_log");
        db.execSQL("DROP TRIGGER IF EXISTS trigger_limit");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_FILES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs VACUUM through doModifyOperations; any exception it raises goes to
     * handleSQLiteException like other writes.
     */
    public void compressDb() {
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                db.execSQL("VACUUM");
            }
        });
    }

    /**
     * Takes one of two paths. If the free space is known and from 0 to 4999, or the message
     * mentions "no such table", it rebuilds every table and the stored data is lost; a failed
     * rebuild posts view message 2150. Otherwise it reports a wrapped exception with the space,
     * path, existence flag and size. availableSpace stays -1 when DiskUtils throws, which skips
     * the low-space rebuild.
     */
    private void handleSQLiteException(Throwable e) {
        long availableSpace = -1;
        try {
            availableSpace = DiskUtils.getDbAvailableSpace(EventBus.getInst().getApplicationContext());
        } catch (Exception ex) {
            L.e("DB", ex);
        }
        if ((0 <= availableSpace && availableSpace < 5000) ||
                (e.getMessage() != null && e.getMessage().contains("no such table"))) {
            try {
                recreateTables(getWritableDatabase());
            } catch (Exception ex) {
                L.e(ex);
                EventBus.getInst().sendViewMessage(2150);
            }
        } else {
            L.e(TAG, e);
            File file = mContext.getDatabasePath(getDatabaseName());
            // The file size is shown in whole KB by integer division, so a 2 097 152-byte file is
            // reported as 2048 KB, and anything under 1024 bytes as 0.
            ExceptionManager.getInstance().handleException(
                    new Exception(DB_ERROR_STRING_AVAILABLE_SPACE + availableSpace + DB_ERROR_STRING_KB_DB_PATH + file.getAbsolutePath()
                            + DB_ERROR_STRING_IS_DB_EXIST + file.exists() + DB_ERROR_STRING_DB_SIZE
                            + (file.length() / KILO_BYTES) + DB_ERROR_STRING_KB, e),
                    AppConfiguration.getBaseAppVersion(), AppConfiguration.getBaseSubsite());
        }
    }

    /**
     * URL-encodes the key, then returns the lowercase or uppercase hex of its MD5 as HexUtils
     * produces it. A space becomes "+" before hashing, so "a b" and "a+b" get the same key. If
     * encoding fails the raw url is hashed. If MD5 is unavailable, the decimal String.hashCode is
     * returned instead.
     */
    private static String hashKey(final String url) {
        String key = url;
        try {
            key = URLEncoder.encode(url, STRING_BYTES_CHARSET_UTF_8);
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
        messageDigest.update(key.getBytes());
        return HexUtils.toHex(messageDigest.digest());
    }

    @Override
    public void putOrUpdateOfflineFile(final OfflineFile file) {
        Assert.assertNotNull(file);
        final String key = file.getKey();
        doModifyOperations(new SimpleModifyOperations() {
            @Override
            public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                final ContentValues values = new ContentValues();
                Assert.assertNotNull(key);
                values.put(COLUMN_OFFLINE_FILE_KEY, key);
                final String objectType = file.getObjectType();
                Assert.assertNotNull(objectType);
                values.put(COLUMN_OFFLINE_FILE_OBJECT_TYPE, objectType);
                values.put(COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER, file.isVerimatrixUser ? 1 : 0);
                final String jsoned = Jsoner.toString(file);
                Assert.assertNotNull(jsoned);
                values.put(COLUMN_OFFLINE_FILE, jsoned);
                final long insertResult = db.insertWithOnConflict(TABLE_OFFLINE_FILES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if (insertResult == -1) {
                    final String where = COLUMN_OFFLINE_FILE_KEY + "=?";
                    final String[] whereArgs = {key};
                    final int updateResult = db.update(TABLE_OFFLINE_FILES, values, where, whereArgs);
                    Assert.assertTrue(updateResult >= 0);
                }
            }
        });
    }

    @Override
    public void removeOfflineFile(final String key) {
        if (!TextUtils.isEmpty(key)) {
            doModifyOperations(new SimpleModifyOperations() {
                @Override
                public void doModifyOperations(@NonNull SQLiteDatabase db) throws Exception {
                    db.delete(TABLE_OFFLINE_FILES, COLUMN_OFFLINE_FILE_KEY + "=?", new String[]{key});
                }
            });
        }
    }

    @Override
    public List<OfflineFile> getAllOfflineFiles() {
        return doReadOperations(new ReadOperations<List<OfflineFile>>() {
            @Override
            public Cursor query(@NonNull SQLiteDatabase db) throws Exception {
                return db.query(TABLE_OFFLINE_FILES, null, null, null, null, null, null);
            }

            @Nullable
            @Override
            public List<OfflineFile> read(@NonNull Cursor cursor) throws Exception {
                final List<OfflineFile> result = new ArrayList<>(cursor.getCount());
                do {
                    final String json = cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILE));
                    try {
                        final OfflineFile file = (OfflineFile) Jsoner.read(json);
                        result.add(file);
                    } catch (Exception e) {
                        Assert.assertTrue(e.getMessage(), false);
                    }
                } while (cursor.moveToNext());
                return result;
            }
        });
    }
}
