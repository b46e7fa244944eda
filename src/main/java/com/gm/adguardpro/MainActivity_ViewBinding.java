/*
 * Connects MainActivity's views and click handlers by resource id. The constructor looks up each
 * required view, assigns it to the activity's field and attaches debouncing listeners that call
 * setSwitch and goAbout. unbind clears those fields and listeners, and a second call throws.
 */
package com.gm.adguardpro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View switchButtView;

  private View aboutButtView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id. The description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.switch_butt, "field 'switch_butt' and method 'setSwitch'");
    target.switch_butt = Utils.castView(view, R.id.switch_butt, "field 'switch_butt'", ToggleButton.class);
    switchButtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to the ToggleButton parameter that setSwitch declares.
        target.setSwitch(Utils.castParam(p0, "doClick", 0, "setSwitch", 0));
      }
    });
    target.hint_vpn_tv = Utils.findRequiredViewAsType(source, R.id.hint_vpn_tv, "field 'hint_vpn_tv'", TextView.class);
    target.open_hint = Utils.findRequiredViewAsType(source, R.id.open_hint, "field 'open_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_butt, "method 'goAbout'");
    aboutButtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAbout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switch_butt = null;
    target.hint_vpn_tv = null;
    target.open_hint = null;

    switchButtView.setOnClickListener(null);
    switchButtView = null;
    aboutButtView.setOnClickListener(null);
    aboutButtView = null;

    this.target = null;
  }
}
