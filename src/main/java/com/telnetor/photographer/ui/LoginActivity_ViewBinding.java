/*
 * Fills LoginActivity's six form fields (phone, password, login and scanner buttons, reset link,
 * notice layout) with views found by id, and nulls them again on unbind. Binding runs base class
 * first, then these fields; unbinding runs in reverse order.
 */
package com.telnetor.photographer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity_ViewBinding;

/**
 * Binds LoginActivity's form views by id. unbind clears them and may run only once.
 */
public class LoginActivity_ViewBinding extends AppBaseActivity_ViewBinding {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the layout must be inflated before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Any id missing from the layout, or a view of another type, throws here rather than leaving a
    // null field.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", TextView.class);
    target.scanner = Utils.findRequiredViewAsType(source, R.id.scanner, "field 'scanner'", Button.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail the check above.
    this.target = null;

    target.phone = null;
    target.password = null;
    target.login = null;
    target.reset = null;
    target.scanner = null;
    target.noticeLayout = null;

    // The base class's views are released only after this class's fields are nulled.
    super.unbind();
  }
}
