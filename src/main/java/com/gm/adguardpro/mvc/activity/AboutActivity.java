/*
 * Shows the activity_about layout supplied through getLayoutId, and a tap on about_back, bound by
 * ButterKnife, finishes the activity.
 */
package com.gm.adguardpro.mvc.activity;

import butterknife.OnClick;

import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.base.BaseActivity;

public class AboutActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }


    @OnClick({R.id.about_back})
    void back() {
        finish();
    }
}
