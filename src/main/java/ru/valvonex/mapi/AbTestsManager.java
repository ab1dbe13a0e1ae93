/*
 * Records the A/B bucket that a WhoAmI response assigns, persisting it in preferences and caching
 * it in static fields. It then walks the reported tests, passing each one with a non-empty code to
 * an optional listener and to a handler looked up by the lower-cased test code. getUserAbBucket
 * reads the cache, falling back once to preferences. Separately, the singleton instance keeps an
 * in-memory map of test codes to group codes for membership checks.
 */
package ru.valvonex.mapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ru.valvonex.models.AbTest;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.ArrayUtils;

public class AbTestsManager {
    private static final String AB_NEW_CONTENT = "ab_new_content";
    private static final String AB_VALUE_A = "0";
    private static final String AB_VALUE_B = "1";
    private static final String AB_VALUE_AA = "2";
    public static final String KEY_USER_AB_BUCKET = "user_ab_bucket";

    /**
     * The registry is empty, so the handler lookup in applyTestsIfNeeded finds nothing. Keys must
     * be lower case, because test codes are lower-cased before the lookup.
     */
    private static final Map<String, AbTestHandler> TEST_HANDLERS = new HashMap<String, AbTestHandler>() {{
    }};

    public interface AbTestLoadedListener {
        void onLoaded(final AbTest abTest);
    }

    private volatile static AbTestsManager sInstance = null;
    private volatile static String sUserAbBucket = null;
    private volatile static boolean sUserAbBucketDefined = false;

    public static AbTestsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AbTestsManager();
        }
        return sInstance;
    }

    // Ищем и обрабатываем АБ тесты
    public static void applyTestsIfNeeded(final WhoAmI whoAmI, final AbTestLoadedListener loadedListener) {
        // Tests are processed only when a bucket is present. A null bucket leaves the cache and
        // the stored preference unchanged.
        if (whoAmI.user_ab_bucket != null) {
            // запоминаем назначенный бакет
            PreferencesManager.getInst().put(KEY_USER_AB_BUCKET, whoAmI.user_ab_bucket);
            sUserAbBucket = whoAmI.user_ab_bucket;
            sUserAbBucketDefined = true;

            if (!ArrayUtils.isEmpty(whoAmI.user_ab_tests)) {
                AbTestHandler testHandler;
                for (final AbTest abTest : whoAmI.user_ab_tests) {
                    if (abTest != null && !TextUtils.isEmpty(abTest.test_code)) {

                        if (loadedListener != null) {
                            loadedListener.onLoaded(abTest);
                        }

                        testHandler = TEST_HANDLERS.get(abTest.test_code.toLowerCase());
                        if (testHandler != null) {
                            testHandler.handleTest(abTest.value);
                        }
                    }
                }
            }
        }
    }

    public static String getUserAbBucket() {
        // The flag, not a null check, marks the cache as loaded. So a missing preference yields
        // null once and is not read again.
        if (!sUserAbBucketDefined) {
            sUserAbBucket = PreferencesManager.getInst().get(KEY_USER_AB_BUCKET, (String) null);
            sUserAbBucketDefined = true;
        }
        return sUserAbBucket;
    }

    private final Map<String, String> mAbTests = new HashMap<>();

    public void addAbTest(final String testCode, final String groupCode) {
        mAbTests.put(testCode, groupCode);
    }

    public boolean isAbTestContains(final String testCode, final String groupCode) {
        final String code = mAbTests.get(testCode);
        return code != null && code.equals(groupCode);
    }

    private interface AbTestHandler {
        void handleTest(final String value);
    }
}
