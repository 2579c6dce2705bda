/*
 * Runs the app from its launcher entry under Robolectric, after starting the stub server on 8089
 * and putting in place the device settings the app reads. The splash timer is given three seconds.
 * Then the next started activity is built with its intent, the looper is drained, and the visible
 * texts of its views are printed. The run prints the latest toast if there is one and ends early
 * with a message when no screen was started.
 */
package start;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.generic.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host here. Starts the stand-in server, launches SplashActivity as
 * the launcher would, lets the splash timer run, then opens the screen the app asked for and
 * prints it with the texts on it. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        StubServer.ensureStarted(8089);
        // Device settings the app reads (present on a real device).
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putString(cr, Settings.System.AUTO_TIME, "1");
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4068");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Started: " + splash.getClass().getName());
        // Moves the main looper's clock three seconds ahead, so delayed posts from the splash,
        // such as its timer, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Only the first activity the splash started is taken.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (next == null) {
            System.out.println("No screen was started");
            return;
        }
        // The component class is loaded by name and built with the same intent, so its extras
        // reach the screen.
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen reached: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View v) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty()) {
                // When the text is empty the hint is printed in brackets, and a view with neither
                // is not printed.
                System.out.println("  " + v.getClass().getSimpleName() + ": "
                        + (text.isEmpty() ? "[" + hint + "]" : text));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
