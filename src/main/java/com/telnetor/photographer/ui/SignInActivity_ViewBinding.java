/*
 * Fills SignInActivity's fields for the camera and photo views, the delete and locate icons, the
 * next button, the map and the address text with views found by id. unbind nulls all seven and
 * then calls the base unbind. Construction runs in the opposite order: the base class binds first.
 */
package com.telnetor.photographer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity_ViewBinding;

/**
 * Binds SignInActivity's map, photo and address views by id. unbind clears them and may run only
 * once.
 */
public class SignInActivity_ViewBinding extends AppBaseActivity_ViewBinding {
  private SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Binds against the window's decor view, which needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type.
    target.addCamera = Utils.findRequiredViewAsType(source, R.id.add_camera, "field 'addCamera'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.mapLocation = Utils.findRequiredViewAsType(source, R.id.map_location, "field 'mapLocation'", ImageView.class);
    // next is the shared bar's rightButton id.
    target.next = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'next'", TextView.class);
    // The MapView comes from the AMap SDK. Unbinding only drops this reference and calls none of
    // the map's lifecycle methods.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'address'", TextView.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind call fails the null check.
    this.target = null;

    target.addCamera = null;
    target.image = null;
    target.delete = null;
    target.mapLocation = null;
    target.next = null;
    target.mapView = null;
    target.address = null;

    super.unbind();
  }
}
