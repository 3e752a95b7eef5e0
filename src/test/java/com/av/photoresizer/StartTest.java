/*
 * Resolves the launcher activity from the package manager's launch intent instead of naming it,
 * checks that it is Splash2Activity, and checks that its start and my-creation buttons each start
 * the expected screen. Each started intent is then built through setup, so both target screens
 * must also create without errors.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher opens the home screen, and its two controls open both screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherHomeOpensToolsAndCreations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component names the class, which is loaded by reflection and
        // narrowed to Activity so buildActivity accepts it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Splash2Activity.class, home.getClass());

        home.findViewById(R.id.btn_start).performClick();
        Intent tools = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tools.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tools).setup();

        home.findViewById(R.id.btn_my_creation).performClick();
        Intent creations = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationSelectionActivity.class.getName(), creations.getComponent().getClassName());
        Robolectric.buildActivity(MyCreationSelectionActivity.class, creations).setup();
    }
}
