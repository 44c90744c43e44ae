/*
 * ButterKnife binding for AppBaseActivity: it copies four views found by id into the activity's
 * fields and sets them to null on unbind. The one-argument constructor searches the window's decor
 * view. A missing view leaves its field null instead of failing, which matches the fields'
 * @Nullable marks.
 */
package com.telnetor.photographer.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnetor.photographer.R;

public class AppBaseActivity_ViewBinding implements Unbinder {
  private AppBaseActivity target;

  @UiThread
  public AppBaseActivity_ViewBinding(AppBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppBaseActivity_ViewBinding(AppBaseActivity target, View source) {
    this.target = target;

    target.v_content = source.findViewById(R.id.rootContentView);
    target.v_loading = source.findViewById(R.id.loading_view);
    target.v_loadfailed = source.findViewById(R.id.failed_view);
    target.rightButton = Utils.findOptionalViewAsType(source, R.id.rightButton, "field 'rightButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBaseActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_content = null;
    target.v_loading = null;
    target.v_loadfailed = null;
    target.rightButton = null;
  }
}
