/*
 * Checks how the app starts. The package's launch intent names the splash screen, which starts the
 * list screen by itself only after a delay and then finishes. The list screen, opened with the
 * intent the splash built and an empty database, shows its empty message and hides the recycler.
 */
package com.zenvevia.advancedtodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenvevia.advancedtodo.view.MainActivity;
import com.zenvevia.advancedtodo.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.widget.TextView;

/**
 * The app's start: the launcher opens the splash, which after 2 s opens the task list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenTaskList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing is started right after setup, so the splash's start is delayed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Polls in real time, without idling the looper, for at most 10 s in 100 ms steps; if
        // nothing has started by then, the assertions below fail on a null intent.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so the list screen gets whatever extras the splash
        // set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView empty = main.findViewById(R.id.txtTaskEmptyMessage);
        assertEquals("No plans for the date!", empty.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.taskRecyclerView).getVisibility());
    }
}
