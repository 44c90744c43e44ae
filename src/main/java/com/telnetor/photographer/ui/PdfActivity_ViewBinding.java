/*
 * Fills PdfActivity's fields for the PDF viewer, the back, close and share icons, and the submit
 * text with views found by id. unbind nulls them and then hands over to the base binding. The base
 * binding is also set up before these fields are filled.
 */
package com.telnetor.photographer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity_ViewBinding;

/**
 * Binds PdfActivity's viewer and bar buttons by id. unbind clears them and may run only once.
 */
public class PdfActivity_ViewBinding extends AppBaseActivity_ViewBinding {
  private PdfActivity target;

  @UiThread
  public PdfActivity_ViewBinding(PdfActivity target) {
    // The search root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdfActivity_ViewBinding(PdfActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", AppCompatImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", AppCompatImageView.class);
    // The field names don't match the ids here: share is share_image_to_friend and submit is the
    // shared rightButton.
    target.share = Utils.findRequiredViewAsType(source, R.id.share_image_to_friend, "field 'share'", AppCompatImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'submit'", TextView.class);
  }

  @Override
  public void unbind() {
    PdfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw above instead of running twice.
    this.target = null;

    target.pdfView = null;
    target.back = null;
    target.close = null;
    target.share = null;
    target.submit = null;

    super.unbind();
  }
}
