/*
 * Static logging helpers. Most entry points check the static switches (isLoging, isLogingSpec,
 * isLogingInfo, PRIORITY, MIN_PRIORITY) on the caller's thread and capture the caller's stack
 * trace there. They then post the formatting and output work to one background looper thread, so
 * Log, AppLogger and Crashlytics receive entries in posting order. trace finds the caller's frame,
 * and composeLogMessage adds method, line, app version and time. buildAppLog separately assembles
 * a byte-limited report from logcat output and the database log, wrapping each part in header and
 * footer lines.
 */
package ru.valvonex.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.models.LogMode;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.ShellUtils;

public final class L {
	/**
	 * -d dumps the current buffer and exits instead of streaming, so the shell call returns;
	 * threadtime prefixes every line with date, time, pid and tid.
	 */
	private static final String LOGCAT_SHELL_COMMAND = "logcat -d -v threadtime";

	/**
	 * Backed by a single HandlerThread started once at class load; posted Runnables run on it one
	 * after another, so shell calls, package lookups and Log output stay off the caller's thread.
	 */
	private static final Handler LOGGER_HANDLER;
	static {
		final HandlerThread handlerThread = new HandlerThread("logger");
		handlerThread.start();
		LOGGER_HANDLER = new Handler(handlerThread.getLooper());
	}

    /**
     * On the logger thread, any exception from the shell call drops the whole dump silently. Each
     * line goes to Crashlytics.log separately, so a Throwable on one line does not stop the rest.
     */
    public static void writeLogcatToFabric() {
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				final String[] logcat;
				try {
					logcat = ShellUtils.getShellExecOutput(LOGCAT_SHELL_COMMAND);
				} catch (Exception ignored) {
					return;
				}
				if (logcat != null) {
					for (final String line : logcat) {
						try {
							Crashlytics.log(line);
						} catch (Throwable ignored) { }
					}
				}
			}
		});
	}

    /**
     * Byte lengths of the fixed wrappers, filled in by the static block below; addLog counts them
     * against a part's budget before any line is added.
     */
    private static final int LOG_APP_HEADER_AND_FOOTER_SIZE;
    private static final int LOG_ADB_HEADER_AND_FOOTER_SIZE;
    private static final int LOG_PARTS_SEPARATOR_SIZE;

    /**
     * Share of maxLogSize given to each part when both are requested: with maxLogSize 10000,
     * logcat gets about 7000 bytes and the app log about 3000.
     */
    private static final float PART_OF_LOGCAT_IN_LOG = 0.7f;
    private static final float PART_OF_APPLOG_IN_LOG = 0.3f;

    /**
     * Logcat is added first, so when both parts are present the app log part begins with the parts
     * separator, whose bytes count against its own budget. A null array from either source leaves
     * that part out entirely. In the single-part modes that part gets all of maxLogSize; a mode
     * matching neither condition yields an empty string. Unlike writeLogcatToFabric, this runs on
     * the caller's thread and does not catch failures of the shell call.
     */
    public static String buildAppLog(final int maxLogSize, final LogMode logMode, final ILogDatabase database) {
        final StringBuilder logBuilder = new StringBuilder();

        if (logMode == LogMode.ALL || logMode == LogMode.LOGCAT) {
            addLog(
                    ShellUtils.getShellExecOutput(LOGCAT_SHELL_COMMAND),
                    true,
                    logBuilder,
                    logMode == LogMode.LOGCAT ? maxLogSize : (int) (maxLogSize * PART_OF_LOGCAT_IN_LOG),
                    LOG_ADB_HEADER,
                    LOG_ADB_FOOTER,
                    LOG_ADB_HEADER_AND_FOOTER_SIZE
            );
        }

        if (logMode == LogMode.ALL || logMode == LogMode.MAPI) {
            addLog(
                    database.getAppLog(),
                    false,
                    logBuilder,
                    logMode == LogMode.MAPI ? maxLogSize : (int) (maxLogSize * PART_OF_APPLOG_IN_LOG),
                    LOG_APP_HEADER,
                    LOG_APP_FOOTER,
                    LOG_APP_HEADER_AND_FOOTER_SIZE
            );
        }

        return logBuilder.toString();
    }

    private static final String LOG_TIME_PATTERN = "HH:mm:ss.SSS";
    /**
     * A new SimpleDateFormat per call, so no instance is shared between callers' threads (in l)
     * and the logger thread (in composeLogMessage); SimpleDateFormat is not thread-safe.
     */
    private static DateFormat getLogTimeFormat(){
        return new SimpleDateFormat(LOG_TIME_PATTERN);
    }

    private static final String LOG_STRINGS_SEPARATOR = "\r\n";
    private static final String LOG_DELIMITER_LINE = "\r\n------------------------------------------------------------------------\r\n";
    private static final String LOG_APP_HEADER = LOG_DELIMITER_LINE + "applog >>>" + LOG_DELIMITER_LINE;
    private static final String LOG_APP_FOOTER = LOG_DELIMITER_LINE + "<<< applog" + LOG_DELIMITER_LINE;
    private static final String LOG_ADB_HEADER = LOG_DELIMITER_LINE + "adblog >>>" + LOG_DELIMITER_LINE;
    private static final String LOG_ADB_FOOTER = LOG_DELIMITER_LINE + "<<< adblog" + LOG_DELIMITER_LINE;
    /**
     * Blank lines placed between the logcat and app log parts when both are written.
     */
    private static final String LOG_PARTS_SEPARATOR = "\r\n\r\n\r\n\r\n";
    static {
        // getBytes uses the default charset; these wrappers are ASCII only, so their byte counts
        // equal their lengths in chars.
        LOG_APP_HEADER_AND_FOOTER_SIZE = LOG_APP_HEADER.getBytes().length + LOG_APP_FOOTER.getBytes().length;
        LOG_ADB_HEADER_AND_FOOTER_SIZE = LOG_ADB_HEADER.getBytes().length + LOG_ADB_FOOTER.getBytes().length;
        LOG_PARTS_SEPARATOR_SIZE = LOG_PARTS_SEPARATOR.getBytes().length;
    }

    /**
     * Appends one wrapped part and returns the bytes counted, or -1 for a null array, in which
     * case nothing, not even the separator, is written. The count starts with separator, header
     * and footer. Lines are then added while the running total stays within maxSize. The first
     * line that would overflow ends the loop, so no later, shorter line is tried. The footer is
     * appended even when no line fit. Elements are turned into text with toString, so a null
     * element would throw.
     */
    private static <T> int addLog(final T[] log, final boolean reverse, final StringBuilder logBuilder, final int maxSize, final String logHeader, final String logFooter, final int logHeaderAndFooterSize) {
        if (log == null) {
            return -1;
        }

        int logSize = 0;
        if (logBuilder.length() > 0) {
            logSize += LOG_PARTS_SEPARATOR_SIZE;
            logBuilder.append(LOG_PARTS_SEPARATOR);
        }

        logSize += logHeaderAndFooterSize;
        logBuilder.append(logHeader);

        // Walks from the last element to the first, so the end of the array is kept when the
        // budget runs out and appears in reverse order.
        if (reverse) {
            for (int i = log.length - 1; i >= 0; i--) {
                final String logString = (i > 0 ? LOG_STRINGS_SEPARATOR : "") + log[i].toString();

                // Sizes are in bytes of the default charset, so a line with non-ASCII characters
                // costs more than its length in chars.
                final int newSize = logSize + logString.getBytes().length;

                if (newSize > maxSize) {
                    break;
                }

                logSize = newSize;
                logBuilder.append(logString);
            }
        } else {
            // Keeps the earliest entries. For example, with maxSize 300, 250 bytes already counted
            // and entries of 30 and 40 bytes: the first fits at 280, but the second costs 42 with
            // its separator, making 322, and the loop stops.
            for (int i = 0; i < log.length; i++) {
                final String logString = (i > 0 ? LOG_STRINGS_SEPARATOR : "") + log[i].toString();

                final int newSize = logSize + logString.getBytes().length;

                if (newSize > maxSize) {
                    break;
                }

                logSize = newSize;
                logBuilder.append(logString);
            }
        }

        logBuilder.append(logFooter);
        return logSize;
    }

    /**
     * Public mutable switches, read on the caller's thread. They are not volatile, so a change
     * made on one thread may not be seen at once by another.
     */
    public static boolean isLogingFile = false;

    public static boolean isLoging = true;
    public static boolean isLogingSpec = true;
    public static boolean isLogingInfo = true;
    /**
     * l and l1 to l8 write only when PRIORITY exceeds their level. With PRIORITY 3, l1 to l3 write
     * and l4 onward do nothing, and 0 turns them all off.
     */
    public static int PRIORITY = 0;

    /**
     * Most methods require this to be 0 (or at most 0). d(int, String) and dTag(int, ...) instead
     * require their priority argument to be at least this value.
     */
    public static int MIN_PRIORITY = 0;

	/**
	 * Hands the exception to AppLogger on the logger thread regardless of the switches. It then
	 * calls e(String, Exception), which repeats its own check and posts a second task. That task's
	 * stack is taken on the logger thread, so the location it reports is this Runnable's run
	 * method.
	 */
	public static void e(final Exception e) {
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				AppLogger.getInstance().log(e);
				if (L.isLoging || L.MIN_PRIORITY == 0) {
					L.e("error", e);
				}
			}
		});
    }

    /**
     * The check here is an OR, but e(String, Exception) still needs both isLoging and MIN_PRIORITY
     * 0, so the effective condition is the same as in e(String).
     */
    public static void e(final int message) {
        if (isLoging || MIN_PRIORITY == 0) {
            L.e("int value = " + message, null);
        }
    }

    public static void e(final float message) {
        if (isLoging || MIN_PRIORITY == 0) {
            L.e("float value = " + message, null);
        }
    }

    public static void e(final boolean message) {
        if (isLoging && MIN_PRIORITY == 0) {
            L.e("boolean value = " + message, null);
        }
    }

    public static void e(final String message) {
        if (isLoging && MIN_PRIORITY == 0) {
            L.e(message, null);
        }
    }

    /**
     * The stack is captured before posting so that trace can still find the caller once the work
     * moves to the logger thread. The tag is the caller's fully qualified class name.
     */
    public static void d(final String message) {
        if (isLoging && MIN_PRIORITY == 0) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			LOGGER_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					StackTraceElement element = L.trace("d", stackTrace);
					Log.d(element != null ? element.getClassName() : UNKNOWN_CLASS, L.composeLogMessage(element, message).toString());
				}
			});
        }
    }
 
    /**
     * Each shortcut checks the same condition as l with level n minus 1, so an inactive level
     * returns at once.
     */
    public static void l1(final Object... messages) { if (PRIORITY > 0) l(0, messages); }
    public static void l2(final Object... messages) { if (PRIORITY > 1) l(1, messages); }
    public static void l3(final Object... messages) { if (PRIORITY > 2) l(2, messages); }
    public static void l4(final Object... messages) { if (PRIORITY > 3) l(3, messages); }
    public static void l5(final Object... messages) { if (PRIORITY > 4) l(4, messages); }
    public static void l6(final Object... messages) { if (PRIORITY > 5) l(5, messages); }
    public static void l7(final Object... messages) { if (PRIORITY > 6) l(6, messages); }
    public static void l8(final Object... messages) { if (PRIORITY > 7) l(7, messages); }

    /**
     * Time, thread and stack are taken on the caller's thread, because inside the task they would
     * describe the logger thread. The task writes a tab-separated line with thread id, caller
     * frames, the message array text and the time, both to Log under a tag ending in the level and
     * to AppLogger.
     */
    public static void l(int priority, final Object... messages) {
        if (PRIORITY > priority) {
            final long currentTimeMillis = System.currentTimeMillis();
            final String time = getLogTimeFormat().format(new Date(currentTimeMillis));
            final String message = Arrays.toString(messages);
            final Thread thread = Thread.currentThread();
            final StackTraceElement[] stackTrace = thread.getStackTrace();
            LOGGER_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    final StringBuilder sb = new StringBuilder("" + thread.getId());
                    sb.append("\t");
                    // Takes the frames at indexes 4 and 5. A short stack gives fewer: with length
                    // 3 the loop runs only for index 2.
                    for (int i = Math.min(4, stackTrace.length - 1); i < Math.min(6, stackTrace.length); ++i) {
                        StackTraceElement el = stackTrace[i];
                        final String classNamePart = getClassName(el);
                        sb.append(el.getMethodName()).append("(").append(classNamePart).append(".java:").append(el.getLineNumber()).append(")").append("\t");
                    }
                    sb.append(message).append("\t").append(time).append("\t");

                    StackTraceElement element = stackTrace[Math.min(4, stackTrace.length - 1)];
                    final String msg = sb.toString();
                    // For example, l3 writes with tag "ru.valvonex.log.2", since it passes level
                    // 2.
                    Log.d("ru.valvonex.log." + priority, msg);
                    AppLogger.getInstance().log(msg);
                }
            });
        }
    }

    public static String getClassName(StackTraceElement el) {
        // For example, "ru.valvonex.Foo$1" becomes "Foo". Nested classes are also cut to their outer
        // class.
        final String[] tmp = el.getClassName().split("\\.");
        // A name without dots is kept whole before trimming.
        final String classNamePart = trimAnonymous(tmp[tmp.length - 1]);
        return classNamePart;
    }

    private static String trimAnonymous(String className) {
        final int firstDollar = className.indexOf('$');
        // Cuts at the first '$', so "Outer$Inner$1" gives "Outer".
        return firstDollar != -1 ? className.substring(0, firstDollar) : className;
    }

    private static final String UNKNOWN_CLASS = "UNKNOWN_CLASS";

    /**
     * Returns null when the EventBus instance or its application context is missing, so messages
     * logged before then carry no version.
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = null;
        if (EventBus.getInst() != null) {
            context =  EventBus.getInst().getApplicationContext();
        }

        PackageInfo pi = null;
        if (context != null) {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        return pi;
    }

    /**
     * Produces "messages (method:line ver: x; code: y; HH:mm:ss.SSS)". Messages are appended by
     * string form with no separator, so ("Free memory: ", 1024) gives "Free memory: 1024". With no
     * messages, as in eTag and ee(Exception), only the bracketed part remains. A null element
     * drops the method:line part, and a failed package lookup drops the version.
     */
    private static StringBuilder composeLogMessage(final StackTraceElement element, Object... messages) {
        // время залогирования
        Date date = new Date(System.currentTimeMillis());
        // сообщение об ошибке
        StringBuilder messageBuilder = new StringBuilder();
        for (final Object message : messages) {
            messageBuilder.append(message);
        }
        // метод в котором логировали
        messageBuilder.append(" (");
        if (element != null) {
            messageBuilder.append(element.getMethodName()).append(':').append(element.getLineNumber()).append(" ");
        }
        // код билда
        PackageInfo pi;
        try {
            pi = getPackageInfo();
            if (pi != null) {
                messageBuilder.append("ver: ").append(pi.versionName).append("; ").append("code: ").append(pi.versionCode).append("; ");
            }
        } catch (PackageManager.NameNotFoundException ignored) { }
        // дата
        messageBuilder.append(getLogTimeFormat().format(date)).append(')');

        return messageBuilder;
    }

    /**
     * Gated by isLogingSpec rather than isLoging, and written at error level.
     */
    public static void ee(final String message) {
        if (isLogingSpec && MIN_PRIORITY == 0) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            LOGGER_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    StackTraceElement element = L.trace("ee", stackTrace);
                    Log.e(element != null ? element.getClassName() : UNKNOWN_CLASS, L.composeLogMessage(element, message).toString());
                }
            });
        }
    }

    /**
     * Uses MIN_PRIORITY <= 0, whereas ee(String) needs exactly 0, so a negative MIN_PRIORITY still
     * logs here.
     */
    public static void ee(final Object... messages) {
        if (isLogingSpec && MIN_PRIORITY <= 0) {
            log("ee", messages);
        }
    }

    /**
     * callingMethod must be the name of the public method the caller invoked, since trace returns
     * the frame after it. The tag is the caller's class name, or UNKNOWN_CLASS when no frame is
     * found.
     */
    private static void log(final String callingMethod, final Object... messages) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				StackTraceElement element = L.trace(callingMethod, stackTrace);
				Log.d(element != null ? element.getClassName() : UNKNOWN_CLASS, L.composeLogMessage(element, messages).toString());
			}
		});
    }

    /**
     * Uses a fixed tag, so a null result from trace only affects the message text, which
     * composeLogMessage handles.
     */
    private static void logDWithTag(final String callingMethod, final String tag, final Object... messages) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				Log.d(tag, L.composeLogMessage(L.trace(callingMethod, stackTrace), messages).toString());
			}
		});
    }

    private static void logEWithTag(final String callingMethod, final String tag, final Object... messages) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				Log.e(tag, L.composeLogMessage(L.trace(callingMethod, stackTrace), messages).toString());
			}
		});
    }

    /**
     * The two tasks run in posting order: AppLogger first, then Log.e. Log.e gets only location,
     * version and time as text, with the exception attached as the throwable.
     */
    public static void ee(final Exception e) {
		LOGGER_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				AppLogger.getInstance().log(e);
			}
		});
        if (isLogingSpec && MIN_PRIORITY == 0) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			LOGGER_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					StackTraceElement element = L.trace("ee", stackTrace);
					Log.e(element != null ? element.getClassName() : UNKNOWN_CLASS, L.composeLogMessage(element).toString(), e);
				}
			});
        }
    }

    public static void e(final Object... messages) {
        if (isLoging && MIN_PRIORITY <= 0) {
            log("e", messages);
        }
    }

    /**
     * With MIN_PRIORITY 2, priority 1 is dropped and 3 is logged.
     */
    public static void d(final int priority, final String message) {
        if (isLoging && priority >= MIN_PRIORITY) {
            log("d", message);
        }
    }

    public static void d(final Object... messages) {
        if (isLoging && MIN_PRIORITY <= 0) {
            log("d", messages);
        }
    }

    /**
     * Gated by isLogingInfo, but written with Log.d like d.
     */
    public static void i(final Object... messages) {
        if (isLogingInfo && MIN_PRIORITY <= 0) {
            log("i", messages);
        }
    }

    /**
     * Fixed tag "Billing"; the name "billing" lets trace step past this method to the caller.
     */
    public static void billing(final Object... messages) {
        if (isLoging && MIN_PRIORITY <= 0) {
            logDWithTag("billing", "Billing", messages);
        }
    }

    public static void dTag(final String tag, final Object... messages) {
        if (isLoging && MIN_PRIORITY <= 0) {
            logDWithTag("dTag", tag, messages);
        }
    }

    public static void dTag(final int priority, final String tag, final Object... messages) {
        if (isLoging && priority >= MIN_PRIORITY) {
            logDWithTag("dTag", tag, messages);
        }
    }

    /**
     * For a non-null exception it first writes device parameters and reports the exception to
     * Crashlytics. Any Throwable there is swallowed, including the one thrown when
     * EventBus.getInst() returns null. It then logs with Log.e, attaching the exception.
     */
    public static void e(final String message, final Exception e) {
        if (isLoging && MIN_PRIORITY == 0) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			LOGGER_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					final StackTraceElement element = L.trace("e", stackTrace);
					StringBuilder builder = L.composeLogMessage(element, message);
					if (e == null) {
						Log.e(element != null ? element.getClassName() : UNKNOWN_CLASS, builder.toString());
					} else {
						try {
							DeviceParametersLogger.writeCrashlyticsDeviceParameters(EventBus.getInst().getApplicationContext());
							Crashlytics.logException(e);
						} catch (Throwable ignored) { }
						Log.e(element != null ? element.getClassName() : UNKNOWN_CLASS, builder.toString(), e);
					}
				}
			});
        }
    }

    /**
     * Unlike e(String, Exception), this sends nothing to Crashlytics, and the message has no text
     * before the bracketed part.
     */
    public static void eTag(final String tag, final Exception e) {
        if (isLoging && MIN_PRIORITY == 0) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			LOGGER_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					final StringBuilder builder = L.composeLogMessage(L.trace("eTag", stackTrace));
					if (e == null) {
						Log.e(tag, builder.toString());
					} else {
						Log.e(tag, builder.toString(), e);
					}
				}
			});
        }
    }

    public static void eTag(final String tag, final Object... messages) {
        if (isLoging && MIN_PRIORITY <= 0) {
            logEWithTag("eTag", tag, messages);
        }
    }

    /**
     * Returns the first frame that follows a frame named callingMethodName and is not itself so
     * named, which steps past chained overloads. For frames [getStackTrace, e, e, caller] and "e",
     * the second e is skipped and caller is returned. Matching is by method name only. Returns
     * null when the name never appears or no other frame follows it.
     */
    private static StackTraceElement trace(final String callingMethodName, final StackTraceElement[] stackTrace) {
        boolean doNext = false;
        StackTraceElement element = null;

        for (final StackTraceElement st : stackTrace) {
            if (doNext && (!st.getMethodName().equals(callingMethodName))) {
                element = st;
                break;
            }
            doNext = st.getMethodName().equals(callingMethodName);
        }
        return element;
    }

    /**
     * Runs logcat -d directly and returns its whole output joined with the system line separator;
     * I/O failures are rethrown unchecked.
     */
    public static String getAllLogs() {
        final Process process;
        try {
            process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // With no arguments this resolves to d(Object...) and posts an empty debug message.
        L.d();
        try {
            return IoUtils.readString(process.getInputStream(), System.getProperty("line.separator"), true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * The method name goes to ee(String), and each figure goes to ee(Object...) as a label
	 * followed by the byte count.
	 */
	public static void logMemory(final String method) {
		L.ee(method);
		L.ee("Free memory: ", Runtime.getRuntime().freeMemory());
		L.ee("Total memory: " , Runtime.getRuntime().totalMemory());
		L.ee("Max memory: " , Runtime.getRuntime().maxMemory());
	}	
	
	/**
	 * aThrowable must not be null. A NoClassDefFoundError while printing is ignored, and whatever
	 * was written up to that point is returned.
	 */
	public static String getStackTrace(final Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		try {
			aThrowable.printStackTrace(printWriter);
		} catch (NoClassDefFoundError ignored) {
		}
		return result.toString();
	}
}
