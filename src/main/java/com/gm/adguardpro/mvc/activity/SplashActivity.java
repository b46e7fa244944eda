/*
 * Shows the first-start layout. Its button records the first start as done before moving on.
 */
package com.gm.adguardpro.mvc.activity;

import android.os.Bundle;
import android.view.View;

import com.gm.adguardpro.MainActivity;
import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.base.BaseActivity;
import com.gm.adguardpro.mvc.utils.SharedPreferencesHelper;

/**
 * First-start screen. Its button marks the first start as done and opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.splash_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the launch, so the next start of the app finds FIRST_START false.
                SharedPreferencesHelper.put("FIRST_START", false);
                launchActivity(MainActivity.class);
                // finish removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
