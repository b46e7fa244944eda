/*
 * Starts the app the way the home screen does, waits past the splash and prints where it ends up,
 * asserting nothing.
 */
package com.gm.adguardpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gm.adguardpro.net.SplashAdFromServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServerStub;

/**
 * Starts the app in its host with the ad server stand-in: the launcher intent, as the home screen
 * sends it, then the 5 s of the splash screen. Prints where it lands. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        // The ad server must be set before the first activity is created.
        System.setProperty("adserver", AdServerStub.start(0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The first screen is whatever the manifest's launcher entry names, not a fixed class.
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(first, launcher).setup().get();
        // splashTitle is read right after setup, so it shows whatever the server ad had loaded by
        // then.
        System.out.println("Started " + first.getSimpleName() + ", showing the server ad " + SplashAdFromServer.splashTitle);
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // null when the splash started nothing within the wait.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Landed on " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
