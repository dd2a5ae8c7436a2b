/*
 * Finds fifteen views of RecordUploadActivity in a view tree and stores each into that activity's
 * field, then sets them all back to null on unbind. Lookups search the window's decor view when no
 * source is given. Several field names differ from their layout ids: waveview is the ProgressBar
 * with id bar, ivPlayOrPause is iv_playorpauseNormal, ivRecordAgain is iv_rerecord, editLayout is
 * works_update_userlayout, and checkboxrecording is check_public. Layout changes must keep those
 * ids.
 */
package com.telrolin.dtstory.pages.bandu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.robinhood.ticker.TickerView;

public class RecordUploadActivity_ViewBinding implements Unbinder {
  private RecordUploadActivity target;

  @UiThread
  public RecordUploadActivity_ViewBinding(RecordUploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordUploadActivity_ViewBinding(RecordUploadActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view's class
    // differs. Any layout used by this activity must contain all fifteen ids.
    target.seedIcon = Utils.findRequiredViewAsType(source, R.id.seed_icon, "field 'seedIcon'", SimpleDraweeView.class);
    target.sv_usericon = Utils.findRequiredViewAsType(source, R.id.sv_usericon, "field 'sv_usericon'", SimpleDraweeView.class);
    target.sv_usericon_second = Utils.findRequiredViewAsType(source, R.id.sv_usericon_second, "field 'sv_usericon_second'", SimpleDraweeView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_nickname_second = Utils.findRequiredViewAsType(source, R.id.tv_nickname_second, "field 'tv_nickname_second'", TextView.class);
    target.tvBegintime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'tvBegintime'", TextView.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    target.ivPlayOrPause = Utils.findRequiredViewAsType(source, R.id.iv_playorpauseNormal, "field 'ivPlayOrPause'", ImageView.class);
    target.tvShititle = Utils.findRequiredViewAsType(source, R.id.tv_shititle, "field 'tvShititle'", TextView.class);
    target.ivRecordAgain = Utils.findRequiredViewAsType(source, R.id.iv_rerecord, "field 'ivRecordAgain'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.myScore = Utils.findRequiredViewAsType(source, R.id.myScore, "field 'myScore'", TickerView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.works_update_userlayout, "field 'editLayout'", LinearLayout.class);
    // The field name says wave, but the bound view must be a ProgressBar with id bar.
    target.waveview = Utils.findRequiredViewAsType(source, R.id.bar, "field 'waveview'", ProgressBar.class);
    target.checkboxrecording = Utils.findRequiredViewAsType(source, R.id.check_public, "field 'checkboxrecording'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordUploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line a second unbind throws instead of nulling the fields again.
    this.target = null;

    // All fifteen fields are null after unbind, so later callbacks in the activity must not assume
    // the views exist.
    target.seedIcon = null;
    target.sv_usericon = null;
    target.sv_usericon_second = null;
    target.tv_nickname = null;
    target.tv_nickname_second = null;
    target.tvBegintime = null;
    target.tvEndtime = null;
    target.ivPlayOrPause = null;
    target.tvShititle = null;
    target.ivRecordAgain = null;
    target.ivSave = null;
    target.myScore = null;
    target.editLayout = null;
    target.waveview = null;
    target.checkboxrecording = null;
  }
}
