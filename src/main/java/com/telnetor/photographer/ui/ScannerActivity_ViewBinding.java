/*
 * Binds ScannerActivity's scanner view, scan line, flashlight icon and tips text to their layout
 * views after the base binding has run, and clears them again on unbind.
 * Utils.findRequiredViewAsType looks up each id under the source view and casts it to the given
 * class, and the quoted field name goes into its error message when a view is missing.
 */
package com.telnetor.photographer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity_ViewBinding;
import com.telnetor.photographer.widget.CustomScanLineView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity_ViewBinding extends AppBaseActivity_ViewBinding {
  private ScannerActivity target;

  @UiThread
  public ScannerActivity_ViewBinding(ScannerActivity target) {
    // With no source view given, the window's decor view is searched, so the activity's layout
    // must already be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mScannerView'", ZXingScannerView.class);
    target.scanLine = Utils.findRequiredViewAsType(source, R.id.scanline, "field 'scanLine'", CustomScanLineView.class);
    target.flashlight = Utils.findRequiredViewAsType(source, R.id.flash_light, "field 'flashlight'", ImageView.class);
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScannerActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
    target.scanLine = null;
    target.flashlight = null;
    target.tipsTextView = null;

    // This binding's own fields are cleared before the base binding releases its fields.
    super.unbind();
  }
}
