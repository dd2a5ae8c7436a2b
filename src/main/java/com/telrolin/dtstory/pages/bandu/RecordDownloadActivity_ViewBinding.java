/*
 * Finds the progress bar (id bar) and the animated image view of RecordDownloadActivity in a view
 * tree and stores them into its fields, then sets both fields back to null on unbind. With no view
 * given, the window's decor view is the root searched.
 */
package com.telrolin.dtstory.pages.bandu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecordDownloadActivity_ViewBinding implements Unbinder {
  private RecordDownloadActivity target;

  @UiThread
  public RecordDownloadActivity_ViewBinding(RecordDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordDownloadActivity_ViewBinding(RecordDownloadActivity target, View source) {
    this.target = target;

    target.pb = Utils.findRequiredViewAsType(source, R.id.bar, "field 'pb'", ProgressBar.class);
    target.gif_fresco = Utils.findRequiredViewAsType(source, R.id.gif_fresco, "field 'gif_fresco'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDownloadActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.gif_fresco = null;
  }
}
