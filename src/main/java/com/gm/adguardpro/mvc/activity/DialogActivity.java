/*
 * Confirmation screen whose text and answer come from two hooks, getMessage and isOpen, which
 * DialogOpenActivity overrides. onClick turns a confirm into an EventBus message, and the screen
 * closes on either button.
 */
package com.gm.adguardpro.mvc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.base.BaseActivity;
import com.gm.adguardpro.mvc.bean.IsOpen;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before the ad blocker is turned off. Confirm posts IsOpen type 200, which makes
 * MainActivity toggle the VPN; cancel only closes.
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and binds the views first, so the lookups below find the
        // message and buttons.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.dialog_message)).setText(getMessage());
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    int getMessage() {
        return R.string.dialog_close;
    }

    boolean isOpen() {
        // Sent as IsOpen.open; false here asks for the VPN to be turned off.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm) {
            EventBus.getDefault().post(new IsOpen(200, isOpen()));
        }
        finish();
    }
}
