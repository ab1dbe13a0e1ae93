/*
 * Opens LoginActivity from the engine side over a started MainActivity and checks the screen under
 * Robolectric. A loopback HttpServer serves a generated 21x21 PNG as the QR image, the engine-side
 * statics change the views, and each user action is checked against the LoginCallback,
 * EulaCallback and LoginActivity calls that Engine records. start builds the activity from the
 * intent MainActivity was asked to start. poll and awaitBackgroundTasks advance the main looper
 * and the AsyncTask queue so that posted and background work has run before the assertions. Only
 * the QR test sets mServer, and it is stopped after every test.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.delivered;
import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import engine.Engine;
import kg.o.tv.R;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Passed to LoginActivity.show and expected back as the colour of the footer link.
     */
    private static final int ACCENT = 0xFFE30611;

    private HttpServer mServer;

    @After
    public void stopServer() {
        // Null for the tests that start no server.
        if (mServer != null) {
            // A delay of 0 stops the server without waiting for open exchanges to finish.
            mServer.stop(0);
        }
    }

    @Test
    public void loginScreenFetchesTheQrWithTheCookieAndSendsTheTypedLogin() throws Exception {
        // Set on the server's handler thread and read on the test thread after
        // awaitBackgroundTasks.
        final AtomicReference<String> cookieHeard = new AtomicReference<>();
        final byte[] png = qrPng();
        // Port 0 lets the system choose a free loopback port, which getAddress reads back to build
        // the URL.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/qr.png", exchange -> {
            cookieHeard.set(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The exact PNG length is sent, so the body goes out with a fixed length.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        mServer.start();
        String qrUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/qr.png";

        // The footer parts are "Help: " with an empty link and "our site" with a link. The
        // expected footer is their concatenation, with a span only on the second part.
        LoginActivity login = show("+375 29 1234567", true, false, qrUrl, "session=abc123",
                Arrays.asList(new TextWithLinksPart("Help: ", ""), new TextWithLinksPart("our site", "https://help.example/")));
        assertEquals(1, Engine.calls("LoginCallback.onLoginShow").size());

        // The QR-code layout: the image is fetched in the background with the cookie, then shown.
        ImageView qr = login.findViewById(R.id.MEDIAAPP_QRCODE);
        // The image is fetched by an AsyncTask, so the Cookie header and the drawable are only
        // checked after the task has run and its result has been delivered.
        awaitBackgroundTasks();
        assertEquals("session=abc123", cookieHeard.get());
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // 21 by 21, the size qrPng drew, so the drawable holds the decoded image at its own size.
        assertEquals(21, shown.getWidth());
        assertEquals(21, shown.getHeight());

        // The footer is made of the engine's parts, the link in the accent colour.
        TextView footer = login.findViewById(R.id.MEDIAAPP_FOOTER);
        assertEquals("Help: our site", footer.getText().toString());
        // Only "our site" gets a URLSpan; the part with an empty link adds plain text.
        URLSpan[] links = ((Spanned) footer.getText()).getSpans(0, footer.getText().length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://help.example/", links[0].getURL());
        assertEquals(ACCENT, footer.getLinkTextColors().getDefaultColor());
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.MEDIAAPP_LOGIN_HEADER)).getText().toString());

        EditText loginField = login.findViewById(R.id.MEDIAAPP_LOGIN);
        EditText password = login.findViewById(R.id.MEDIAAPP_PASSWORD);
        assertEquals("+375 29 1234567", loginField.getText().toString());
        // Cleared here so that the edit calls counted below come only from the setText that
        // follows.
        Engine.clear();
        loginField.setText("+375 29 7654321");
        // One setText gives exactly one editLoginInput call, carrying the whole new text.
        List<Engine.Call> edits = Engine.calls("LoginActivity.editLoginInput");
        assertEquals(1, edits.size());
        assertEquals("+375 29 7654321", edits.get(0).args.get(0));
        password.setText("secret");

        // onLogin gets the login and then the password, as they stand in the fields.
        login.findViewById(R.id.MEDIAAPP_LOGIN_BUTTON).performClick();
        List<Engine.Call> logins = Engine.calls("LoginCallback.onLogin");
        assertEquals(1, logins.size());
        assertEquals(Arrays.<Object>asList("+375 29 7654321", "secret"), logins.get(0).args);
        assertTrue(logins.get(0).receiver instanceof LoginCallback);
        // The receiver is the LoginCallback given to show, with pointer 77.
        assertEquals(77L, ((LoginCallback) logins.get(0).receiver).getCppPointer());

        // Enter released on the password field sends the login too.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, Engine.calls("LoginCallback.onLogin").size());
    }

    @Test
    public void theEngineChangesTheScreenThroughTheStatics() throws Exception {
        // No QR, an empty login and no footer parts. The footer falls back to a fixed text, which
        // differs from the one in the QR test further down.
        LoginActivity login = show("", false, false, "", "", Collections.<TextWithLinksPart>emptyList());
        TextView footer = login.findViewById(R.id.MEDIAAPP_FOOTER);
        TextView error = login.findViewById(R.id.MEDIAAPP_ERROR_TEXT);
        TextView message = login.findViewById(R.id.MEDIAAPP_MESSAGE_TEXT);
        View spinner = login.findViewById(R.id.MEDIAAPP_SPINNER);
        View loginButton = login.findViewById(R.id.MEDIAAPP_LOGIN_BUTTON);
        assertEquals("Enter the login and password of your account. No account yet? Sign up on our website.",
                footer.getText().toString());

        // The engine-side statics do not change the views at once; they only take effect after
        // poll.
        onEngineThread(() -> LoginActivity.disableInput());
        poll();
        assertFalse(loginButton.isEnabled());
        assertFalse(login.findViewById(R.id.MEDIAAPP_LOGIN).isEnabled());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // While input is disabled, the spinner shows and the footer is hidden.
        assertEquals(View.INVISIBLE, footer.getVisibility());

        onEngineThread(() -> {
            LoginActivity.enableInput();
            LoginActivity.showError("Wrong login or password");
        });
        poll();
        assertTrue(loginButton.isEnabled());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Wrong login or password", error.getText().toString());
        // The error also keeps the footer hidden; hideError and hideMessage each bring it back.
        assertEquals(View.INVISIBLE, footer.getVisibility());

        onEngineThread(() -> LoginActivity.hideError());
        poll();
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());

        onEngineThread(() -> LoginActivity.showMessage("Checking..."));
        poll();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Checking...", message.getText().toString());
        onEngineThread(() -> LoginActivity.hideMessage());
        poll();
        assertEquals(View.INVISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());

        // isFinishing is checked without poll, so the activity is already finishing when
        // onEngineThread returns from hide.
        onEngineThread(() -> LoginActivity.hide());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theEulaShowsOverTheScreenAndItsButtonsAndBackCloseIt() throws Exception {
        LoginActivity login = show("user", false, false, "", "", Collections.<TextWithLinksPart>emptyList());

        // showEula puts the EULA views into this activity and calls onEulaShow on the EulaCallback
        // with pointer 78. Its WebView loads the EULA link that start passed to show.
        onEngineThread(() -> LoginActivity.showEula());
        assertEquals(78L, ((EulaCallback) Engine.calls("EulaCallback.onEulaShow").get(0).receiver).getCppPointer());
        assertTrue(login.findViewById(R.id.Eula_Agree_Button).isShown());
        assertEquals("https://eula.example/", shadowOf((WebView) login.findViewById(R.id.Eula_WebView)).getLastLoadedUrl());
        login.findViewById(R.id.Eula_Agree_Button).performClick();
        assertEquals(1, Engine.calls("EulaCallback.onEulaAgree").size());
        // After Agree the EULA views are removed from the layout, so findViewById returns null.
        assertNull(login.findViewById(R.id.Eula_WebView));

        // eulaLink(null) brings the EULA views back, so Cancel can be tested next, and Back after
        // that.
        login.eulaLink(null);
        login.findViewById(R.id.Eula_Cancel_Button).performClick();
        assertEquals(1, Engine.calls("EulaCallback.onEulaCancel").size());
        assertNull(login.findViewById(R.id.Eula_WebView));

        login.eulaLink(null);
        // Back while the EULA is open is consumed (returns true). It reports onEulaCancel and
        // closes only the EULA; the login screen stays open with its button shown.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, Engine.calls("EulaCallback.onEulaCancel").size());
        assertNull(login.findViewById(R.id.Eula_WebView));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.MEDIAAPP_LOGIN_BUTTON).isShown());
    }

    @Test
    public void cancelClosesTheScreenAndTheEngineHearsOnCancel() throws Exception {
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy before checking onCancel.
        ActivityController<LoginActivity> controller =
                start("user", false, true, "", "", Collections.<TextWithLinksPart>emptyList());
        LoginActivity login = controller.get();

        login.findViewById(R.id.MEDIAAPP_CANCEL_BUTTON).performClick();
        assertTrue(login.isFinishing());
        // onCancel is asserted only after destroy has run.
        controller.pause().stop().destroy();
        assertEquals(1, Engine.calls("LoginCallback.onCancel").size());
        assertTrue(Engine.calls("LoginCallback.onLogin").isEmpty());
    }

    @Test
    public void anEmptyLoginIsPrefilledByTheEngineAndAnEmptyPasswordIsSentAsTyped() throws Exception {
        // isPhone is true and the login is empty, so the engine is asked to fill it in when the
        // field gains focus.
        LoginActivity login = show("", false, true, "", "", Collections.<TextWithLinksPart>emptyList());
        EditText loginField = login.findViewById(R.id.MEDIAAPP_LOGIN);
        EditText password = login.findViewById(R.id.MEDIAAPP_PASSWORD);

        // Of the two focus changes, the engine hears selectLoginInput once, with "" as its
        // argument.
        password.requestFocus();
        loginField.requestFocus();
        List<Engine.Call> prefills = Engine.calls("LoginActivity.selectLoginInput");
        assertEquals(1, prefills.size());
        assertEquals("", prefills.get(0).args.get(0));

        loginField.setText("user");
        password.requestFocus();
        // IME_ACTION_DONE on the password field sends the login just as the button does, with the
        // untouched password sent as "".
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<Engine.Call> logins = Engine.calls("LoginCallback.onLogin");
        assertEquals(1, logins.size());
        assertEquals(Arrays.<Object>asList("user", ""), logins.get(0).args);
    }

    @Test
    public void anUnreachableQrUrlLeavesTheQrEmptyAndTheScreenWorking() throws Exception {
        // Binding port 0 gets a free loopback port, and closing the socket at once leaves nothing
        // listening there, so the QR fetch fails.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }

        LoginActivity login = show("user", true, false, "http://127.0.0.1:" + port + "/qr.png", "session=abc123",
                Collections.<TextWithLinksPart>emptyList());
        awaitBackgroundTasks();

        // The failed fetch leaves the ImageView without a drawable. The footer shows the QR
        // variant of the fixed text, and the login still goes through.
        assertNull(((ImageView) login.findViewById(R.id.MEDIAAPP_QRCODE)).getDrawable());
        assertEquals("Scan the QR code with your phone to sign in, or enter your login and password.",
                ((TextView) login.findViewById(R.id.MEDIAAPP_FOOTER)).getText().toString());
        ((EditText) login.findViewById(R.id.MEDIAAPP_PASSWORD)).setText("secret");
        login.findViewById(R.id.MEDIAAPP_LOGIN_BUTTON).performClick();
        assertEquals(Arrays.<Object>asList("user", "secret"), Engine.calls("LoginCallback.onLogin").get(0).args);
    }

    private LoginActivity show(String lastLogin, boolean hasQr, boolean isPhone, String qrUrl, String cookie,
                               List<TextWithLinksPart> footer) throws Exception {
        return start(lastLogin, hasQr, isPhone, qrUrl, cookie, footer).get();
    }

    /** The engine opens the screen over the running MainActivity; Android then creates it from the intent. */
    private ActivityController<LoginActivity> start(final String lastLogin, final boolean hasQr, final boolean isPhone,
                                                    final String qrUrl, final String cookie,
                                                    final List<TextWithLinksPart> footer) throws Exception {
        final MainActivity main = (MainActivity) Launcher.start();
        Engine.clear();
        // The EULA link and ACCENT given here are what the EULA and footer assertions expect back;
        // pointers 77 and 78 mark the two callbacks.
        onEngineThread(() -> LoginActivity.show(main, 5L, new LoginCallback(77L), new EulaCallback(78L), lastLogin,
                hasQr, isPhone, qrUrl, cookie, 0f, false, "https://eula.example/", footer, ACCENT));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned, not the activity, so a test can drive the lifecycle further.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, delivered(started)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Lets the 20 ms poll carry what the engine set into the views. */
    private static void poll() {
        // idleFor moves the main looper clock 40 ms ahead, twice the 20 ms period, so at least one
        // poll pass runs after the engine's call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** Waits until the AsyncTasks started so far have run, then delivers their results. */
    private static void awaitBackgroundTasks() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Tasks on SERIAL_EXECUTOR run one at a time in order, so this countDown runs only after
        // every task queued before it. idle then delivers their results on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 10-second bound makes a stuck fetch fail the test instead of blocking it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] qrPng() throws Exception {
        // A 21x21 checkerboard in which x + y even is opaque black and odd is opaque white, so
        // (0,0) is black and (1,0) is white.
        BufferedImage image = new BufferedImage(21, 21, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                image.setRGB(x, y, (x + y) % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO, from the JVM the tests run on, encodes the image as PNG bytes for the server to
        // send.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
