/*
 * Finds ten views of RecordBeginActivity in a view tree and stores each into the matching field of
 * that activity, then sets those fields back to null on unbind. The one-argument constructor
 * passes the window's decor view to the two-argument one, which does all the lookups. The binder
 * holds the activity until unbind. A second unbind throws.
 */
package com.telrolin.dtstory.pages.bandu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.view.BanduItemComposeView;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecordBeginActivity_ViewBinding implements Unbinder {
  private RecordBeginActivity target;

  @UiThread
  public RecordBeginActivity_ViewBinding(RecordBeginActivity target) {
    // The decor view is the root of the whole window, so the activity's content view must already
    // be set when this runs. Otherwise the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordBeginActivity_ViewBinding(RecordBeginActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception carrying the quoted field description if the id is absent
    // from source or the view is not of the given class. One missing id in the layout stops
    // binding at that field.
    target.ivShiimg = Utils.findRequiredViewAsType(source, R.id.iv_shiimg, "field 'ivShiimg'", SimpleDraweeView.class);
    target.tvShititle = Utils.findRequiredViewAsType(source, R.id.tv_shititle, "field 'tvShititle'", TextView.class);
    target.tvShisubtitle = Utils.findRequiredViewAsType(source, R.id.tv_shisubtitle, "field 'tvShisubtitle'", TextView.class);
    target.btBegin = Utils.findRequiredViewAsType(source, R.id.bt_begin, "field 'btBegin'", Button.class);
    target.gifTopView = Utils.findRequiredViewAsType(source, R.id.gifTopView, "field 'gifTopView'", ImageView.class);
    target.gifBottomView = Utils.findRequiredViewAsType(source, R.id.gifBottomView, "field 'gifBottomView'", ImageView.class);
    target.bicv_correspondence = Utils.findRequiredViewAsType(source, R.id.bicv_correspondence, "field 'bicv_correspondence'", BanduItemComposeView.class);
    target.bicv_complete = Utils.findRequiredViewAsType(source, R.id.bicv_complete, "field 'bicv_complete'", BanduItemComposeView.class);
    target.bicv_togeter = Utils.findRequiredViewAsType(source, R.id.bicv_togeter, "field 'bicv_togeter'", BanduItemComposeView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordBeginActivity target = this.target;
    // Clearing this.target before the fields are nulled is what makes a repeated unbind throw
    // instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, every one of these fields is null, so activity code that touches a view later
    // must expect null.
    target.ivShiimg = null;
    target.tvShititle = null;
    target.tvShisubtitle = null;
    target.btBegin = null;
    target.gifTopView = null;
    target.gifBottomView = null;
    target.bicv_correspondence = null;
    target.bicv_complete = null;
    target.bicv_togeter = null;
    target.tv_more = null;
  }
}
