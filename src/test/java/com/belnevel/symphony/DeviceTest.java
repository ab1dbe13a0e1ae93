/*
 * Checks the Device and Utils helpers against the values the Robolectric host gives: the stored
 * unique ID, build and locale fields, volume scaling, the window flag, the vibrator, the soft
 * keyboard and folder creation. The last two tests drive the APK update path end to end. A
 * loopback HttpServer returns either the bytes or a 404, and the download runs off the main
 * thread. waitForStartedActivity therefore polls the main looper until the installer intent
 * appears or about three seconds pass.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belnevel.mediaapp.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void deviceAnswersWithTheHostsValues() {
        MainActivity main = (MainActivity) Launcher.start();

        // The ID must be non-empty and equal to the value kept in the private preferences file
        // PREF_UNIQUE_ID, under the key of the same name.
        String id = Device.getId(main);
        assertFalse(id.isEmpty());
        assertEquals(id, main.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).getString("PREF_UNIQUE_ID", null));
        assertEquals("Robolectric", Device.getDeviceVendor());
        assertEquals("Robolectric", Device.getDeviceModel());
        assertEquals("kg.o.tv", Device.getApplicationId(main));
        assertEquals(Build.VERSION.RELEASE, Device.getOsVersion());
        assertEquals(Build.VERSION.SDK_INT, Device.getSdkVersion());
        assertEquals(Locale.getDefault().getLanguage(), Device.getCurrentLanguageCode());
        DisplayMetrics metrics = Device.getDisplayMetrics(main);
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, metrics.widthPixels);

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The step is one stream index as a fraction of the maximum; with a maximum of 16 it would
        // be 0.0625.
        assertEquals(1.0f / max, Device.getVolumeStep(main), 1e-6f);
        assertEquals((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max, Device.getVolume(main), 1e-6f);
        Device.setVolume(main, 0.5f, false);
        // The expected index is max * 0.5 truncated, and the added 0.001 keeps a product such as
        // 7.9999 from dropping an index. With a maximum of 16 this gives 8.001, which truncates to
        // 8.
        assertEquals((int) (max * 0.5f + 0.001f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.5f, Device.getVolume(main), 1e-6f);
        // Only names are checked, so a host with no physical interfaces passes with an empty loop.
        for (NetworkInterfaceDesc desc : Device.getPhysicalNetworkInterfaces()) {
            assertFalse(desc.getInterfaceName().isEmpty());
        }
    }

    @Test
    public void utilsDriveTheScreenKeyboardAndFolders() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();

        Utils.setKeepScreenOn(main, true);
        // The looper is idled before the flag is read, so a change queued there is applied first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        Utils.setKeepScreenOn(main, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        Utils.vibrate(main, 300, true);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The shadow records the requested duration, so 300 ms must come through unchanged.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        Utils.showKeyboard(main, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ViewGroup content = main.findViewById(android.R.id.content);
        // Showing the keyboard also puts a KeyboardListenerView first under the content root.
        assertTrue(content.getChildAt(0) instanceof KeyboardListenerView);
        Utils.hideKeyboard(main, true);
        // Hiding is checked without idling, so it must act at once.
        assertFalse(shadowOf(imm).isSoftInputVisible());

        assertEquals(main.getCacheDir().getAbsolutePath(), Utils.getCacheDir(main));
        // Utils' files folder is the external files directory, unlike the internal one the APK is
        // cached in further down.
        assertEquals(main.getExternalFilesDir(null).getAbsolutePath(), Utils.getFilesDir(main));
        assertEquals(main.getPackageResourcePath(), Utils.getPackageResourcePath(main));
        File folder = new File(Utils.getFilesDir(main), "cache/images");
        assertTrue(Utils.createFolder(folder.getPath(), true));
        assertTrue(folder.isDirectory());
        // Creating a folder that already exists still reports true.
        assertTrue("an existing folder", Utils.createFolder(folder.getPath(), true));
        File file = new File(Utils.getCacheDir(main), "download");
        assertTrue(file.createNewFile());
        // A path under an ordinary file cannot become a folder, so this returns false.
        assertFalse("a file in the way", Utils.createFolder(file.getPath() + "/images", false));
    }

    @Test
    public void apkIsDownloadedIntoTheCacheFileAndHandedToTheInstaller() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        // Any bytes would do here, since they are only compared byte for byte with the cached
        // file.
        byte[] apk = "PK\3\4 the update".getBytes("UTF-8");
        HttpServer server = serve(apk);
        try {
            Utils.loadAndInstallApk(main, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
            Intent install = waitForStartedActivity(main);

            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The intent is addressed to the package installer by package name, so no chooser is
            // involved.
            assertEquals("com.android.packageinstaller", install.getPackage());
            assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            File cached = new File(install.getData().getPath());
            // The data is a file URI that points straight at the cached copy.
            assertEquals(Uri.fromFile(cached), install.getData());
            // The cache file sits in the internal files directory, and its name begins with the
            // fixed prefix.
            assertEquals(main.getFilesDir(), cached.getParentFile());
            assertTrue(cached.getName().startsWith("load_and_install_apk_cache_"));
            assertArrayEquals(apk, Files.readAllBytes(cached.toPath()));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void apkThatCannotBeDownloadedStartsNoInstaller() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        // A null body makes the server answer 404.
        HttpServer server = serve(null);
        try {
            Utils.loadAndInstallApk(main, "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk");
            // When nothing is started within the polling window, the helper returns null.
            assertNull(waitForStartedActivity(main));
        } finally {
            server.stop(0);
        }
    }

    /** A local server giving the APK's bytes, or 404 when there are none. */
    private static HttpServer serve(byte[] apk) throws Exception {
        // Port 0 takes a free ephemeral port, and a backlog of 0 leaves the queue length to the
        // system.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A response length of -1 tells HttpServer that no body follows, which is what the 404
            // sends.
            exchange.sendResponseHeaders(apk == null ? 404 : 200, apk == null ? -1 : apk.length);
            if (apk != null) {
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(apk);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The download runs on a worker thread; its end is posted to the main looper. */
    private static Intent waitForStartedActivity(MainActivity main) throws InterruptedException {
        // 300 rounds of 10 ms sleep plus a looper idle give about three seconds, enough for the
        // worker to post its end.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }
}
