/*
 * Connects the fields of WorksRecorderEditActivity to the views with matching ids, which is the
 * link that ButterKnife.bind(this) in initView relies on. The constructor looks up all twelve
 * views in the given root and assigns them, and unbind clears them again and may run only once per
 * instance.
 */
package com.telrolin.dtstory.pages.simple;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.facebook.drawee.view.SimpleDraweeView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WorksRecorderEditActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as cleared.
   */
  private WorksRecorderEditActivity target;

  @UiThread
  public WorksRecorderEditActivity_ViewBinding(WorksRecorderEditActivity target) {
    // Searches the window's decor view, so the layout must already be set before binding from an
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksRecorderEditActivity_ViewBinding(WorksRecorderEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view has a different
    // type; the quoted field name appears in that error.
    target.rl_head_container = Utils.findRequiredViewAsType(source, R.id.rl_head_container, "field 'rl_head_container'", RelativeLayout.class);
    target.sdv_head_portrait = Utils.findRequiredViewAsType(source, R.id.sdv_head_portrait, "field 'sdv_head_portrait'", SimpleDraweeView.class);
    target.mpb_progressbar = Utils.findRequiredViewAsType(source, R.id.mpb_progressbar, "field 'mpb_progressbar'", MaterialProgressBar.class);
    target.sdv_nick_clear = Utils.findRequiredViewAsType(source, R.id.sdv_nick_clear, "field 'sdv_nick_clear'", SimpleDraweeView.class);
    target.et_nick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", EditText.class);
    target.rl_head_container_second = Utils.findRequiredViewAsType(source, R.id.rl_head_container_second, "field 'rl_head_container_second'", RelativeLayout.class);
    target.rl_nick_container_second = Utils.findRequiredViewAsType(source, R.id.rl_nick_container_second, "field 'rl_nick_container_second'", RelativeLayout.class);
    target.sdv_head_portrait_second = Utils.findRequiredViewAsType(source, R.id.sdv_head_portrait_second, "field 'sdv_head_portrait_second'", SimpleDraweeView.class);
    target.mpb_progressbar_second = Utils.findRequiredViewAsType(source, R.id.mpb_progressbar_second, "field 'mpb_progressbar_second'", MaterialProgressBar.class);
    target.sdv_nick_clear_second = Utils.findRequiredViewAsType(source, R.id.sdv_nick_clear_second, "field 'sdv_nick_clear_second'", SimpleDraweeView.class);
    target.et_nicke_second = Utils.findRequiredViewAsType(source, R.id.et_nicke_second, "field 'et_nicke_second'", EditText.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksRecorderEditActivity target = this.target;
    // A second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity, so any later use of these fields in
    // the activity finds null.
    target.rl_head_container = null;
    target.sdv_head_portrait = null;
    target.mpb_progressbar = null;
    target.sdv_nick_clear = null;
    target.et_nick = null;
    target.rl_head_container_second = null;
    target.rl_nick_container_second = null;
    target.sdv_head_portrait_second = null;
    target.mpb_progressbar_second = null;
    target.sdv_nick_clear_second = null;
    target.et_nicke_second = null;
    target.tv_des = null;
  }
}
