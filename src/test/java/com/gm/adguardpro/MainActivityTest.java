/*
 * Drives MainActivity's VPN switch, status display and about button under Robolectric and checks
 * the intents they send. Each test first sets AdVpnService.vpnStatus, then builds and resumes a
 * fresh MainActivity, and afterwards closes it through pause, stop and destroy. Service starts are
 * read from the application's shadow, so they show up whichever activity sent them. Activities
 * that the screen opens are built by hand from their intents. tap is shared with LaunchTest.
 */
package com.gm.adguardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gm.adguardpro.capture.vpn.AdVpnService;
import com.gm.adguardpro.capture.vpn.Command;
import com.gm.adguardpro.mvc.activity.AboutActivity;
import com.gm.adguardpro.mvc.activity.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void open() {
        // The field is static, so it is reset before the activity is built; otherwise a status
        // left by another test could leak in.
        AdVpnService.vpnStatus = 6;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() {
        // Walks the lifecycle back, in order, from the resumed state that setup left.
        controller.pause().stop().destroy();
    }

    /** Taps like a user, idling after it so that ButterKnife takes the next tap again. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStartedService() {
        // Removes and returns the oldest recorded startService intent, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void switchOnAsksConsentThenStartsTheVpn() {
        tap(main, R.id.switch_butt);
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // With no consent granted, VpnService.prepare returns the consent intent, and the switch
        // must have launched exactly that one for a result.
        assertEquals(VpnService.prepare(main).getComponent(), consent.intent.getComponent());
        // Granting consent with RESULT_OK is what makes the activity start the service.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent start = nextStartedService();
        assertEquals(AdVpnService.class.getName(), start.getComponent().getClassName());
        assertEquals(Command.START.ordinal(), start.getIntExtra("COMMAND", -1));
        // Only the presence of this extra is checked, not what it opens.
        assertNotNull(start.getParcelableExtra("NOTIFICATION_INTENT"));

        tap(main, R.id.switch_butt);
        // The second tap asks for consent again, and denying it must give the
        // could_not_configure_vpn_service toast instead of a start.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.could_not_configure_vpn_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchOffAsksThenStopsTheVpn() {
        // Puts both the static status and the screen into the on state, so the next tap is a
        // switch-off that asks for confirmation.
        AdVpnService.vpnStatus = 1;
        main.updateStatus(1);
        tap(main, R.id.switch_butt);
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The STOP command comes from the confirm tap in the dialog, not from the switch itself.
        tap(Robolectric.buildActivity(DialogActivity.class, dialog).setup().get(), R.id.dialog_confirm);
        assertEquals(Command.STOP.ordinal(), nextStartedService().getIntExtra("COMMAND", -1));
    }

    @Test
    public void statusBroadcastsUpdateTheScreen() {
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent("com.adgreenfilter.VPN_UPDATE_STATUS").putExtra("VPN_STATUS", 1));
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so receivers
        // run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Status 1 must show the on hint text, make open_hint visible and check the switch.
        assertEquals("广告管家已开启", main.hint_vpn_tv.getText().toString());
        assertEquals(View.VISIBLE, main.open_hint.getVisibility());
        assertTrue(main.switch_butt.isChecked());
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent("com.adgreenfilter.VPN_UPDATE_STATUS").putExtra("VPN_STATUS", 6));
        shadowOf(Looper.getMainLooper()).idle();
        // Status 6 must restore the off hint and hide open_hint as INVISIBLE, which keeps its
        // space in the layout.
        assertEquals("广告管家未开启", main.hint_vpn_tv.getText().toString());
        assertEquals(View.INVISIBLE, main.open_hint.getVisibility());
    }

    @Test
    public void aboutOpensAndItsBackCloses() {
        tap(main, R.id.about_butt);
        Intent about = shadowOf(main).getNextStartedActivity();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        tap(activity, R.id.about_back);
        // The back button must finish AboutActivity rather than start another screen.
        assertTrue(activity.isFinishing());
    }
}
