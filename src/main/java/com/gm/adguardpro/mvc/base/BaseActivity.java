/*
 * Base for screens that name their layout through getLayoutId and get their views bound by
 * ButterKnife, plus a helper to start another activity.
 */
package com.gm.adguardpro.mvc.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Sets the layout of getLayoutId() and binds its views with ButterKnife.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife finds the views in the content.
        ButterKnife.bind(this);
    }

    public abstract int getLayoutId();

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
