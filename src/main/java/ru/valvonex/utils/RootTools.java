/*
 * Detects signs of a rooted device by running a fixed set of probes once and keeping their
 * outcomes. init runs every RootTest in enum order, stores each result in a shared map and marks
 * the device rooted if any probe is positive; isRooted may only be asked after init. Each probe is
 * an input list paired with a check strategy, and a shared helper applies the strategy to every
 * input, gathering the inputs that tripped it. The shell probe runs commands through ShellUtils,
 * while the rest use File, Build or PackageManager queries.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public enum RootTools {

    /**
     * Single shared instance, so its result map and flags are shared by every caller in the
     * process.
     */
    INSTANCE;

    /**
     * Filled by init with one entry per RootTest; empty until init runs. getRootTestResults hands
     * out this same map object, so a holder of it sees entries overwritten by a later init.
     */
    private final Map<RootTest, Pair<Boolean, String[]>> ROOT_TESTS_RESULTS = new EnumMap<>(RootTest.class);

    /**
     * Set only by init; isRooted checks it through Assert.assertTrue before returning.
     */
    private boolean isInited;
    private boolean isRooted;

    public void init(Context context) {
        final PackageManager pManager = context.getPackageManager();

        // Every test runs even after one is positive, so the map ends up holding a result for each
        // test.
        boolean isRootFound = false;
        //noinspection ConstantConditions
        for (final RootTest test : RootTest.values()) {
            final Pair<Boolean, String[]> testResult = test.acquireTestResult(pManager);
            ROOT_TESTS_RESULTS.put(test, testResult);
            if (testResult.first) {
                isRootFound = true;
            }
        }
        // Rooted means at least one test returned true; isFatal is not consulted here.
        isRooted = isRootFound;
        isInited = true;
    }

    public Map<RootTest, Pair<Boolean, String[]>> getRootTestResults() {
        return ROOT_TESTS_RESULTS;
    }

    public boolean isRooted() {
        Assert.assertTrue(isInited);
        return isRooted;
    }

    /**
     * Each constant overrides acquireTestResult with one probe. A result pairs a positive flag
     * with detail strings, normally the inputs that tripped the check.
     */
    public enum RootTest {
        ANDROID_BUILD_CONTAINS_TEST_KEYS() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Negative when TAGS is null. The detail array holds the raw TAGS string whether
                // or not the check is positive, so it may hold null.
                return new Pair<>(Build.TAGS != null && Build.TAGS.contains("test-keys"),
                        new String[] { Build.TAGS });
            }
        },
        SUPERUSER_APK_EXIST(true) {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Positive when the listed apk path exists on the file system.
                return acquireTestResultsOnePositive(pManager, Constants.SU_APK_FILE_NAMES, CheckStrategies.FILE_EXIST);
            }
        },
        SU_PACKAGE_INSTALLED() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Positive for each listed package that the PackageManager can resolve as
                // installed.
                return acquireTestResultsOnePositive(pManager, Constants.SU_PACKAGE_NAMES, CheckStrategies.PACKAGE_EXIST);
            }
        },
        SU_SETTINGS_ACTIVITY_EXIST() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                Pair<Boolean, String[]> result;
                try {
                    // Loads the settings app together with its activities so each activity class
                    // name can be scanned; a missing settings package gives a negative result with
                    // an explanatory message instead.
                    final PackageInfo info = pManager.getPackageInfo(Constants.ANDROID_SETTINGS_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
                    result = acquireTestResultsOnePositive(pManager, info.activities, CheckStrategies.SU_ACTIVITY);
                } catch (PackageManager.NameNotFoundException ne) {
                    result = new Pair<>(false, new String[] { Constants.ANDROID_SETTINGS_PACKAGE_NAME + " package absent" });
                }
                return result;
            }
        },
        SU_BINARY_EXIST() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                return acquireTestResultsOnePositive(pManager, Constants.SU_BINARY_FILE_NAMES, CheckStrategies.FILE_EXIST);
            }
        },
        OTA_CERTS_ABSENT() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Inverted check: positive when the certificate file does not exist.
                return acquireTestResultsOnePositive(pManager, Constants.ETC_SECURITY_OTACERTS_ZIP, CheckStrategies.FILE_ABSENT);
            }
        },
        DATA_DIR_READABLE() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Positive when this process can read /data/, through the DIR_NOT_READABLE
                // strategy, whose code tests canRead.
                return acquireTestResultsOnePositive(pManager, Constants.NOT_READABLE_DIRS_NAMES, CheckStrategies.DIR_NOT_READABLE);
            }
        },
        SYSTEM_DIRECTORIES_WRITABLE() {
            @Override
            public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
                // Positive for each listed directory, the file system root included, that
                // File.canWrite reports writable.
                return acquireTestResultsOnePositive(pManager, Constants.SYSTEM_DIRECTORIES, CheckStrategies.DIR_WRITABLE);
            }
        };

        /**
         * Every constant ends up true: only SUPERUSER_APK_EXIST passes a value, and it passes
         * true, while the no-argument constructor also sets true.
         */
        public final boolean isFatal;

        RootTest(boolean isFatal) {
            this.isFatal = isFatal;
        }

        RootTest() {
            this.isFatal = true;
        }

        /**
         * Applies the check to every value without stopping at the first hit, and collects
         * getComment for each positive one. An exception from a check is swallowed and counts as
         * negative. Example: if only /system/bin/su and /sbin/su exist, SU_BINARY_EXIST yields
         * (true, [/system/bin/su, /sbin/su]); an empty input array yields (false, []).
         */
        private static <T> Pair<Boolean, String[]> acquireTestResultsOnePositive(PackageManager pManager, T[] testValues, PositiveCheck<T> checkStrategy) {
            boolean isTestPositive = false;
            final List<String> testPositiveNames = new ArrayList<>(testValues.length);
            for (final T testValue : testValues) {
                try {
                    if (checkStrategy.isCheckPositive(pManager, testValue)) {
                        isTestPositive = true;
                        testPositiveNames.add(checkStrategy.getComment(testValue));
                    }
                } catch (Exception e) {}
            }
            return new Pair<>(isTestPositive, testPositiveNames.toArray(new String[testPositiveNames.size()]));
        }

        /**
         * Fallback for a constant without its own probe, reporting negative with a message that
         * names the constant; every constant shown overrides it.
         */
        public Pair<Boolean, String[]> acquireTestResult(PackageManager pManager) {
            return new Pair<>(false, new String[]{name() + " not implemented."});
        }

        /**
         * One kind of probe: the test itself, and the label recorded when the test is positive.
         */
        private interface PositiveCheck<T> {
            boolean isCheckPositive(PackageManager pManager, T t);
            String getComment(T t);
        }

        /**
         * Fixed probe inputs. They are checked in array order, so the detail strings of a result
         * follow that order.
         */
        private static class Constants {
            private static final String ANDROID_SETTINGS_PACKAGE_NAME = "com.android.settings";

            //Our test areas
            private static final String[] FORBIDDEN_EXECUTABLES = {"su", "busybox"};
            private static final String[] ETC_SECURITY_OTACERTS_ZIP = {"/etc/security/otacerts.zip"};
            private static final String[] SU_APK_FILE_NAMES = {"/system/app/Superuser.apk" };
            private static final String[] SU_PACKAGE_NAMES = {
                    "com.zachspong.temprootremovejb",
                    "com.ramdroid.appquarantine",
                    "com.koushikdutta.superuser",
                    "com.thirdparty.superuser",
                    "eu.chainfire.supersu.pro",
                    "com.noshufou.android.su",
                    "eu.chainfire.supersu"};
            private static final String[] SU_BINARY_FILE_NAMES = {
                    "/system/usr/we-need-root/su-backup",
                    "/system/bin/failsafe/su",
                    "/system/bin/.ext/.su",
                    "/system/bin/su",
                    "/system/sd/xbin/su",
                    "/system/xbin/mu",
                    "/system/xbin/su",
                    "/system/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/data/local/su",
                    "/sbin/su" };
            private static final String[] NOT_READABLE_DIRS_NAMES = {"/data/"};
            private static final String[] SYSTEM_DIRECTORIES = {
                    "/system/bin/",
                    "/system/sbin/",
                    "/system/xbin/",
                    "/system/",
                    "/vendor/bin/",
                    "/data/",
                    "/proc/",
                    "/sbin/",
                    "/dev/",
                    "/etc/",
                    "/sys/",
                    "/"};
        }

        /**
         * Stateless strategy instances. Each returns the probed value itself as its comment,
         * except SU_ACTIVITY, which returns the activity class name.
         */
        private static class CheckStrategies {
            /**
             * Positive when the command starts and exits with status 0, as decided by
             * ShellUtils.isShellExecutable, which waits for the process to finish.
             */
            private static final PositiveCheck<String> EXEC_SUCCESSFUL = new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String command) {
                    return ShellUtils.isShellExecutable(command);
                }

                @Override
                public String getComment(String command) {
                    return command;
                }
            };
            private static final PositiveCheck<String> DIR_WRITABLE = new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String dirName) {
                    return new File(dirName).canWrite();
                }

                @Override
                public String getComment(String dirName) {
                    return dirName;
                }
            };
            private static final PositiveCheck<String> DIR_NOT_READABLE= new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String dirName) {
                    return new File(dirName).canRead();
                }

                @Override
                public String getComment(String dirName) {
                    return dirName;
                }
            };
            private static final PositiveCheck<String> PACKAGE_EXIST= new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String packageName) {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, and that is the only negative path; other exceptions propagate to
                    // acquireTestResultsOnePositive and are swallowed there.
                    final boolean result;
                    try {
                        pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        result = true;
                    } catch (PackageManager.NameNotFoundException ne) {
                        return false;
                    }
                    return result;
                }

                @Override
                public String getComment(String packageName) {
                    return packageName;
                }
            };
            private static final PositiveCheck<String> FILE_ABSENT = new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String fileName) {
                    return !new File(fileName).exists();
                }

                @Override
                public String getComment(String fileName) {
                    return fileName;
                }
            };
            private static final PositiveCheck<String> FILE_EXIST = new PositiveCheck<String>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, String fileName) {
                    return new File(fileName).exists();
                }

                @Override
                public String getComment(String fileName) {
                    return fileName;
                }
            };
            private static final PositiveCheck<ActivityInfo> SU_ACTIVITY = new PositiveCheck<ActivityInfo>() {
                @Override
                public boolean isCheckPositive(PackageManager pManager, ActivityInfo activity) {
                    // Case-sensitive substring match on the activity class name, so a name
                    // containing only "SuperUser" does not match.
                    return (activity.name.contains("superuser"));
                }

                @Override
                public String getComment(ActivityInfo activityInfo) {
                    return activityInfo.name;
                }
            };
        }
    }
}
