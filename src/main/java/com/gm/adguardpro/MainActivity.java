/*
 * Screen that lets the user turn the VPN-based filtering service on and off and mirrors its
 * reported status. onCreate loads settings into the static config shared by every instance, then
 * schedules or cancels rule database updates with them and registers for EventBus events. While
 * resumed, it listens for local status broadcasts and maps each integer status to the hint text,
 * the hint visibility and the toggle state. Starting goes through the VPN permission check and
 * ends in onActivityResult, which sends a START command to AdVpnService; stopping sends STOP
 * directly.
 */
package com.gm.adguardpro;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.gm.adguardpro.capture.Configuration;
import com.gm.adguardpro.capture.FileHelper;
import com.gm.adguardpro.capture.db.RuleDatabaseUpdateJobService;
import com.gm.adguardpro.capture.vpn.AdVpnService;
import com.gm.adguardpro.capture.vpn.Command;
import com.gm.adguardpro.mvc.activity.AboutActivity;
import com.gm.adguardpro.mvc.activity.DialogActivity;
import com.gm.adguardpro.mvc.base.BaseActivity;
import com.gm.adguardpro.mvc.bean.DTOApp;
import com.gm.adguardpro.mvc.bean.IsOpen;
import com.gm.adguardpro.mvc.views.SharePopup;
import com.qq.e.ads.banner.BannerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.switch_butt)
    ToggleButton switch_butt;
    @BindView(R.id.hint_vpn_tv)
    TextView hint_vpn_tv;
    @BindView(R.id.open_hint)
    TextView open_hint;
    BannerView bv;
    SharePopup sharePopup;
    public static List<DTOApp> listsAll;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult; startService
     * also passes it when it calls onActivityResult itself.
     */
    public final static int REQUEST_START_VPN = 1;


    /**
     * Static, so it outlives a recreated activity; onCreate reloads it only when needed.
     */
    public static Configuration config = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads settings on a fresh start, or when the process was restarted and the static field
        // is empty again.
        if (savedInstanceState == null || config == null) {
            config = FileHelper.loadCurrentSettings(this);
        }
        // Needs the config loaded above, so it must stay after the load.
        RuleDatabaseUpdateJobService.scheduleOrCancel(this, config);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_backup;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the status straight from the service first, because broadcasts sent while the
        // activity was paused were not received.
        updateStatus(AdVpnService.vpnStatus);
        // Registered here and removed in onPause, so status updates reach the screen only while it
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(vpnServiceBroadcastReceiver,
                new IntentFilter("com.adgreenfilter.VPN_UPDATE_STATUS"));
    }


    @OnClick(R.id.about_butt)
    void goAbout() {
        launchActivity(AboutActivity.class);
    }

    @OnClick(R.id.switch_butt)
    void setSwitch(ToggleButton view) {
        // The ToggleButton has already flipped when the click arrives, so isCheck is the new
        // state. The next line flips it back, leaving the visible state to updateStatus. Example:
        // the toggle is off and is tapped, so isCheck is true, the toggle is set back to false,
        // and startStopService runs.
        boolean isCheck = view.isChecked();
        switch_butt.setChecked(!isCheck);
        if (isCheck) {
            startStopService();
        } else {
            // Turning off does not stop anything here; it opens DialogActivity. Stopping happens
            // in startStopService, which onEvent also calls for events of type 200.
            startActivity(new Intent().setClass(this, DialogActivity.class));
        }
    }

    public void updateStatus(int vpnStatus) {
        // The views are null before ButterKnife binds them, so calls that arrive early are
        // ignored.
        if (switch_butt == null)
            return;
        switch (vpnStatus) {
            // Statuses 0 and 4 only make sure the toggle is checked and leave both texts
            // unchanged.
            case 0:
            case 4:
                if (!switch_butt.isChecked())
                    switch_butt.setChecked(true);
                break;
            case 1:
                hint_vpn_tv.setText("广告管家已开启");
                open_hint.setVisibility(View.VISIBLE);
                switch_butt.setChecked(true);
                break;
            case 2:
                hint_vpn_tv.setText("广告管家未开启");
                open_hint.setVisibility(View.INVISIBLE);
                switch_butt.setChecked(false);
                break;
            case 5:
                hint_vpn_tv.setText("广告管家未开启");
                open_hint.setVisibility(View.INVISIBLE);
                switch_butt.setChecked(false);
                break;
            case 6:
                hint_vpn_tv.setText("广告管家未开启");
                open_hint.setVisibility(View.INVISIBLE);
                switch_butt.setChecked(false);
                break;
            // Any other status leaves the screen untouched.
            default:
                break;
        }
    }


    private final BroadcastReceiver vpnServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing, the fallback value goes through the same switch and
            // changes nothing unless it equals one of the handled cases.
            int vpnStatus = intent.getIntExtra("VPN_STATUS",
                    R.string.notification_stopped);
            updateStatus(vpnStatus);
        }
    };

    private void startService() {
        // prepare returns an Intent when the user still has to grant VPN permission, and null when
        // permission is already granted.
        Intent vpnIntent = VpnService.prepare(getApplicationContext());
        if (vpnIntent != null) {
            startActivityForResult(vpnIntent, REQUEST_START_VPN);
        } else {
            // VPN permission already granted: show as running and start directly
            AdVpnService.vpnStatus = 1;
            // Shows status 1 (running) right away, before the service reports anything.
            updateStatus(AdVpnService.vpnStatus);
            // Reuses the normal start path; passing null data is fine because onActivityResult
            // never reads it.
            onActivityResult(REQUEST_START_VPN, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // The user refused the permission dialog, so only a toast is shown and the service is not
        // started.
        if (request == REQUEST_START_VPN && result == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), R.string.could_not_configure_vpn_service,
                    Toast.LENGTH_LONG).show();
        }

        if (request == REQUEST_START_VPN && result == RESULT_OK) {
            Log.d("MainActivity", "onActivityResult: Starting service");
            Intent intent = new Intent(getApplicationContext(), AdVpnService.class);

            // The command is sent as the enum ordinal, so reordering the Command constants changes
            // the number the service receives.
            intent.putExtra("COMMAND", Command.START.ordinal());

            // Built with request code 0 and no flags; the service receives it so that tapping its
            // notification opens this activity.
            PendingIntent notificationIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), MainActivity.class), 0);

            intent.putExtra("NOTIFICATION_INTENT", notificationIntent);
            getApplication().startService(intent);
        }
    }

    private boolean startStopService() {
        // Only status 6 leads to a start. Any other value sends STOP, for example 1, 2 or 0.
        if (AdVpnService.vpnStatus != 6) {
            Intent i = new Intent(this, AdVpnService.class);
            i.putExtra("COMMAND", Command.STOP.ordinal());
            startService(i);
        } else {
            startService();
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnServiceBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so EventBus events are still delivered while
        // the activity is paused or stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IsOpen code) {
        // Only events of type 200 act. isOpen is only logged; it does not decide between start and
        // stop.
        if (code.getType() == 200) {
            startStopService();
            Log.e("MainActivity", "onEvent: " + code.isOpen());
        }
    }

}
