/*
 * Connects AboutActivity's about_back view to its back() method. The constructor finds the
 * required view in source and installs a debouncing click listener that calls target.back().
 * unbind() removes that listener and drops the view and target references, and a second unbind
 * after target was cleared throws IllegalStateException.
 */
package com.gm.adguardpro.mvc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gm.adguardpro.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    private View aboutBackView;

    @UiThread
    public AboutActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.about_back, "method 'back'");
        aboutBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        aboutBackView.setOnClickListener(null);
        aboutBackView = null;


        this.target = null;
    }
}
