/*
 * Looks up seven views of a VoiceSearchActivity by resource id, stores them into its fields, and
 * clears them again in unbind. The one-argument constructor searches from the window's decor view,
 * so it only works once the activity's content view is set. Each lookup goes through
 * findRequiredViewAsType, which fails when the id is absent or the view is of another type, and
 * puts the quoted field name in the error message.
 */
package com.telrolin.dtstory.pages.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.view.MyRippleView;

public class VoiceSearchActivity_ViewBinding implements Unbinder {
  private VoiceSearchActivity target;

  @UiThread
  public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target) {
    // Delegates with the whole window as the search root, so any view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target, View source) {
    this.target = target;

    target.tv_state_tip = Utils.findRequiredViewAsType(source, R.id.tv_state_tip, "field 'tv_state_tip'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.rv_search_hot = Utils.findRequiredViewAsType(source, R.id.rv_search_hot, "field 'rv_search_hot'", RecyclerView.class);
    target.tv_error_tip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tv_error_tip'", TextView.class);
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tv_top'", TextView.class);
    target.tv_voice_dsc = Utils.findRequiredViewAsType(source, R.id.tv_voice_dsc, "field 'tv_voice_dsc'", TextView.class);
    target.mrv_ripple = Utils.findRequiredViewAsType(source, R.id.mrv_ripple, "field 'mrv_ripple'", MyRippleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSearchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a second unbind call hits the check above and
    // throws instead of silently running again.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views; code in the activity
    // must not use these fields after unbind.
    target.tv_state_tip = null;
    target.tv_result = null;
    target.rv_search_hot = null;
    target.tv_error_tip = null;
    target.tv_top = null;
    target.tv_voice_dsc = null;
    target.mrv_ripple = null;
  }
}
