/*
 * Launches WelcomActivity under Robolectric against a chosen ad server and checks where it sends
 * the user: SplashActivity on first start, MainActivity once FIRST_START is cleared, and, from a
 * tap on the server ad, AdWebViewActivity or DownloadRecommdAppService. launch sets the adserver
 * system property, builds and resumes the activity, then drains the main looper. Every controller
 * a test opens goes into opened, and closeAll destroys them after each test. Taps go through
 * MainActivityTest.tap, which idles the looper after each click.
 */
package com.gm.adguardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.gm.adguardpro.mvc.activity.AdWebViewActivity;
import com.gm.adguardpro.mvc.activity.SplashActivity;
import com.gm.adguardpro.mvc.activity.WelcomActivity;
import com.gm.adguardpro.mvc.utils.SharedPreferencesHelper;
import com.gm.adguardpro.net.DownloadRecommdAppService;
import com.gm.adguardpro.net.SplashAdFromServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Holds each controller a test builds, including relaunches and the SplashActivity, so that
     * none outlives its test.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    WelcomActivity launch(String adServer) {
        // Set before setup so the property is already in place while the activity is created and
        // resumed.
        System.setProperty("adserver", adServer);
        ActivityController<WelcomActivity> controller = Robolectric.buildActivity(WelcomActivity.class).setup();
        opened.add(controller);
        // Runs the main-thread tasks posted during startup, such as the no-ad callback that
        // AdError.postNoAD queues.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static String nextStarted(android.app.Activity activity) {
        // Takes and removes the next queued start, and throws NullPointerException when nothing
        // was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutAServerAdTheSdksNoAdOpensTheFirstStartScreenOnce() throws Exception {
        // Port 1 on loopback, where the test expects no ad server to answer, so no server ad is
        // shown.
        WelcomActivity welcome = launch("http://127.0.0.1:1/");
        assertEquals(View.GONE, welcome.findViewById(R.id.adServer).getVisibility());
        assertEquals(SplashActivity.class.getName(), nextStarted(welcome));
        // 5.5 s outlasts the 5 s splash, and the idle then runs whatever it posted. nextStarted
        // already consumed the first start, so null here means there was no second one.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void skipOpensTheFirstStartScreenOnceThenMain() throws Exception {
        String server = AdServerStub.start(0);
        WelcomActivity welcome = launch(server);
        MainActivityTest.tap(welcome, R.id.skip_view);
        Intent first = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), first.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, first).setup();
        opened.add(splash);
        MainActivityTest.tap(splash.get(), R.id.splash_start);
        // The splash's start button stores FIRST_START as false, which is what sends the relaunch
        // below straight to MainActivity.
        assertEquals(false, SharedPreferencesHelper.get("FIRST_START", true));
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()));

        // Same server as before, so the stored preference is the only thing that differs from the
        // first launch.
        welcome = launch(server);
        MainActivityTest.tap(welcome, R.id.skip_view);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void serverAdShowsAndItsTapOpensTheLinkOrDownloadsIt() throws Exception {
        String server = AdServerStub.start(0);
        WelcomActivity welcome = launch(server);
        ImageView ad = welcome.findViewById(R.id.adServer);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());
        MainActivityTest.tap(welcome, R.id.adServer);
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The extra must carry the link that was loaded from the server along with the ad.
        assertEquals(SplashAdFromServer.splashimagelinkurl, web.getStringExtra("url"));

        welcome = launch(server);
        // Changed after launch, which loads the server's ad, so the tap reads this .apk link and
        // starts a download instead of opening a page.
        SplashAdFromServer.splashimagelinkurl = server + "app.apk";
        MainActivityTest.tap(welcome, R.id.adServer);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadRecommdAppService.class.getName(), download.getComponent().getClassName());
        assertEquals(server + "app.apk", download.getStringExtra("download_url"));
        // Starting a download leaves the welcome screen open.
        assertFalse(welcome.isFinishing());
    }
}
