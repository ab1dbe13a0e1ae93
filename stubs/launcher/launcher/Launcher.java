package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import com.android.vending.billing.BillingServiceStandIn;
import engine.Engine;
import ru.valvonex.constants.GeneralConstants;

/**
 * The host's launcher (the part Android plays): Robolectric creates the application
 * (MediaAppApplication.onCreate), then this starts the activity of the launcher intent, as a
 * device does when the app's icon is tapped. Run as the start command
 * (mvn -B test -Dtest=Launcher), it prints the activity shown with its views and the calls the
 * engine stand-in heard; tests start the program through start().
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the launcher activity and brings it to the front. */
    public static Activity start() {
        // The video service's API servers are the stand-in on this machine.
        GeneralConstants.DevelopOptions.setUrlReplacements(ApiServer.start().urlReplacements());
        Application application = RuntimeEnvironment.getApplication();
        // The store is another app: its billing service answers the store's bind intent.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()),
                new BillingServiceStandIn(application));
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the call as the engine does, from its own thread ("engine"), while this thread (Android's
     * main thread) runs the main looper until the call is done, for at most 15 s; then runs what
     * the call posted. Gives the call's result, or throws what the call threw.
     */
    public static <T> T onEngineThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "engine").start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!task.isDone() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        if (!task.isDone()) {
            throw new AssertionError("the engine's call did not end within 15 s");
        }
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }

    /** The same for a call that gives nothing back. */
    public static void onEngineThread(Runnable call) throws Exception {
        onEngineThread(Executors.callable(call));
    }

    /** The intent as the system hands it over to the activity it starts: its extras went through a Parcel. */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void run() {
        Activity activity = start();
        StringBuilder shown = new StringBuilder("Shown: ").append(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ", shown);
        shown.append("The engine heard:\n");
        for (Engine.Call call : Engine.calls()) {
            shown.append("  ").append(call).append('\n');
        }
        System.out.print(shown);
    }

    private static void describe(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view.getTag() != null) {
            out.append(" tag=").append(view.getTag());
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
