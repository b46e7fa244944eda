/*
 * Connects WelcomActivity's views to its fields and click methods. The constructor looks up each
 * view by id and installs listeners, and unbind clears both. Each binding is single use: calling
 * unbind a second time throws.
 */
package com.gm.adguardpro.mvc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gm.adguardpro.R;

public class WelcomActivity_ViewBinding<T extends WelcomActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listener it set.
     */
    private View adServerView;

    private View skipViewView;

    @UiThread
    public WelcomActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, naming the field and method in the
        // message.
        view = Utils.findRequiredView(source, R.id.adServer, "field 'adServer' and method 'onAdServer'");
        target.adServer = Utils.castView(view, R.id.adServer, "field 'adServer'", ImageView.class);
        adServerView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first is
        // handled, so a double tap runs onAdServer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to the parameter type of onAdServer.
                target.onAdServer(Utils.castParam(p0, "doClick", 0, "onAdServer", 0));
            }
        });
        target.splashAd = Utils.findRequiredViewAsType(source, R.id.splashAd, "field 'splashAd'", FrameLayout.class);
        target.splash_container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splash_container'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.skip_view, "field 'skip_view' and method 'onViewClicked'");
        target.skip_view = Utils.castView(view, R.id.skip_view, "field 'skip_view'", TextView.class);
        skipViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.adServer = null;
        target.splashAd = null;
        target.splash_container = null;
        target.skip_view = null;

        // Removing the listeners stops the views from holding the activity through them.
        adServerView.setOnClickListener(null);
        adServerView = null;
        skipViewView.setOnClickListener(null);
        skipViewView = null;

        this.target = null;
    }
}
