/*
 * Starts the program the way Android starts it and checks what the start leaves behind. That means
 * the application class, a single NativeOnCreate call to the engine carrying the display size, the
 * SDK set up, and the view tree of MainActivity.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import engine.Engine;
import launcher.Launcher;
import ru.valvonex.tools.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void programStartsAsAndroidStartsIt() {
        Activity started = Launcher.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MediaAppApplication);
        MainActivity main = (MainActivity) started;

        Point size = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(size);
        List<Engine.Call> created = Engine.calls("MediaAppApplication.NativeOnCreate");
        assertEquals(1, created.size());
        // The engine's first two arguments must equal the display width and height that the window
        // manager reports; the third argument only has to be present.
        assertEquals(size.x, created.get(0).args.get(0));
        assertEquals(size.y, created.get(0).args.get(1));
        assertNotNull(created.get(0).args.get(2));

        // A preferences instance exists once the SDK's init has run, so a null here means the init
        // did not happen.
        assertNotNull("IviSdk.init ran", PreferencesManager.getInst());

        ViewGroup layout = main.getMainLayout();
        assertTrue(layout instanceof FrameLayout);
        assertTrue(main.getVideoView() instanceof SurfaceView);
        // The video surface and the GL view share one FrameLayout parent, and the SDK's layout and
        // splash image are found inside it by their tags.
        assertSame(layout, main.getVideoView().getParent());
        assertSame(layout, main.getGLView().getParent());
        assertTrue(layout.findViewWithTag("iviLayout") instanceof FrameLayout);
        assertTrue(layout.findViewWithTag("iviSplashScreenView") instanceof ImageView);
    }
}
