/*
 * Attaches GalleryActivity's grid and done button to views from its layout when built, and
 * detaches them on unbind. The base binding binds its own views first and releases them last,
 * after this class has cleared its two fields.
 */
package com.telnetor.photographer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity_ViewBinding;

/**
 * Binds GalleryActivity's grid and done button by id. unbind clears them and may run only once.
 */
public class GalleryActivity_ViewBinding extends AppBaseActivity_ViewBinding {
  private GalleryActivity target;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails at once if an id is missing or has another view type. The done
    // button comes from the shared rightButton id.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.nextbutton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'nextbutton'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.nextbutton = null;

    super.unbind();
  }
}
