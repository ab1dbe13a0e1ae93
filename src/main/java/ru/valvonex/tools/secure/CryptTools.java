package ru.valvonex.tools.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import ru.valvonex.tools.secure.core.KeyStoreKeyGenerator;
import ru.valvonex.tools.secure.core.ObscuredPreferencesBuilder;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * Инструментарий для работы с зашифрованными SharedPreferences.
 * Секрет для шифрования загружается или генерируется через хранилище ключей,
 * а для хранения используется обфусцированная реализация SharedPreferences.
 */
public final class CryptTools {
    //флаг: удалось ли получить зашифрованные настройки
    private static final String PREF_KEY_CRYPT_AVAILABLE = "can_obtain_encrypted";
    //используется для ограничения количества попыток получения зашифрованных настроек
    private static final String PREF_KEY_CRYPT_FIRST_ACCESS = "can_obtain_encrypted_checked";

    /**
     * Позволяет получить Secure SharedPreferences, либо, если их не удалось сгенерировать,
     * стандартные SharedPreferences, найденные по данному ключу.
     * Инициализация secure SharedPreferences ограничена по времени, вызывающий поток при этом ожидает результата.
     *
     * @param context Контекст приложения.
     * @param key     Ключ для хранимых SharedPreferences.
     */
    public static SharedPreferences getSharedPreferences(@NonNull final Context context, final String key) {
        // The flag keys live in this same plain file, so the defaults returned to callers also
        // contain them.
        final SharedPreferences defaults = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // The encrypted store is tried once on first access and again only while the last attempt
        // succeeded; a single failure disables it for good.
        final boolean firstAccess = defaults.getBoolean(PREF_KEY_CRYPT_FIRST_ACCESS, true);
        final boolean available = defaults.getBoolean(PREF_KEY_CRYPT_AVAILABLE, false);

        SharedPreferences crypto = null;
        // When an earlier attempt failed, this check skips the up-to-15-second wait entirely.
        if (firstAccess || available) {
            //блокирующий вызов с ограничением по времени
            crypto = ThreadUtils.tryRunWithDeadline(() -> getCryptoPrefsSync(context), 15 * 1000L);
            //запоминаем, удалось ли получить зашифрованное хранилище
            if (firstAccess) {
                // Saving the outcome only on first access means a timeout here is never retried on
                // later calls.
                defaults.edit()
                        .putBoolean(PREF_KEY_CRYPT_FIRST_ACCESS, false)
                        .putBoolean(PREF_KEY_CRYPT_AVAILABLE, (crypto != null))
                        .apply();
            }
            //шифрование стало недоступно - возвращаем стандартные настройки
            if (crypto == null && available) {
                // Encryption that worked before has now failed, so the flag is cleared and later
                // calls go straight to the plain preferences.
                defaults.edit()
                        .putBoolean(PREF_KEY_CRYPT_AVAILABLE, false)
                        .apply();
                return defaults;
            }
        }
        //если не удалось получить обфусцированные настройки, вернем обычные
        return (crypto == null ? defaults : crypto);
    }

    /**
     * Позволяет прочитать массив байт из SharedPreferences.
     *
     * @param prefs Целевое хранилище настроек приложения.
     * @param name  Имя искомого элемента.
     */
    public static byte[] readPrefBytes(@NonNull final SharedPreferences prefs, final String name) {
        byte[] result = null;
        try {
            // A missing entry is read as an empty string. Any conversion error yields null rather
            // than an exception.
            result = StringUtils.getBytes(prefs.getString(name, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Позволяет сохранить массив байт в SharedPreferences.
     *
     * @param prefs Целевое хранилище настроек приложения.
     * @param name  Имя сохраняемого элемента.
     * @param array Массив байт для сохранения.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static void writePrefBytes(@NonNull final SharedPreferences prefs, final String name, final byte[] array) {
        try {
            // Bytes are stored as a string, and readPrefBytes expects that same format.
            prefs.edit().putString(name, StringUtils.wrapBytes(array)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Рекомендуется запускать в фоновом потоке.
     *
     * @param context Контекст приложения.
     */
    private static SharedPreferences getCryptoPrefsSync(@NonNull final Context context) {
        SharedPreferences prefs = null;
        try {
            // The package name is passed as the key store identifier, so all callers share one
            // secret.
            KeyStoreKeyGenerator keyStoreGenerator = KeyStoreKeyGenerator.get(context, context.getPackageName());
            //загрузка существующего ключа либо генерация нового
            String retrieveKey = keyStoreGenerator.loadOrGenerateKeys();
            prefs = new ObscuredPreferencesBuilder()
                    .setContext(context)
                    .obfuscateValue(true)
                    .obfuscateKey(true)
                    .setSecret(retrieveKey)
                    .createSharedPrefs();
        } catch (Throwable e) {
            //сообщаем о нефатальной ошибке и возвращаем null
            e.printStackTrace();
            // Every Throwable, Errors included, ends here with a null result, which the caller
            // treats as encryption being unavailable.
            Assert.nonFatal(e);
        }
        return prefs;
    }
}
