/*
 * One test method does all the work. The stub server is stopped in finally, even when the activity
 * fails to build. Output goes to standard output, one line per non-blank text, in depth-first
 * order of the view tree.
 */
package cn.welravia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/**
 * Starts the app on Robolectric: the stub server, then the manifest's launcher activity (or the one
 * named by -Dactivity=), lets the replies arrive and prints the texts of the laid-out views (a closed side menu included).
 * Run: mvn -B test -Dtest=Start [-Dactivity=full.class.Name]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start();
        try {
            String name = System.getProperty("activity");
            // Without -Dactivity, the first launcher activity that the package manager resolves
            // for this package is used; if none resolves, IndexOutOfBoundsException is thrown.
            if (name == null || name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(main, 0).get(0);
                name = info.activityInfo.name;
            }
            // An unknown class name ends the run with ClassNotFoundException.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Alternates 20 ms of idled looper time with 20 ms of real sleep for three real
            // seconds. This lets replies from server threads be posted and then run.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            System.out.println("== " + name);
            print(activity.getWindow().getDecorView());
        } finally {
            stub.stop();
        }
    }

    private static void print(View view) {
        // Gone views and their children are skipped; invisible views are still walked and printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts of only whitespace are left out; other texts are printed untrimmed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
