/*
 * Forwards every broadcast it receives to AdVpnService.checkStartVpnOnBoot with the receiving
 * context, without checking the intent's action.
 */
package com.gm.adguardpro.capture.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootComplete extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdVpnService.checkStartVpnOnBoot(context);
    }
}
