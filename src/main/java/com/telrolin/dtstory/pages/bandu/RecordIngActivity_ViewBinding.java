/*
 * Finds eighteen views of RecordIngActivity in a view tree and stores each into that activity's
 * field: playback and recording controls, a progress bar, time labels, lyric views, a radiation
 * view and an animated image. The one-argument constructor searches the window's decor view, and
 * the two-argument one does the lookups in order. unbind sets every field back to null and may run
 * only once per binder. The five viewpoint fields are fetched with no type check, so they are
 * plain Views. lrcViewpoint only needs to be some ViewGroup.
 */
package com.telrolin.dtstory.pages.bandu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.view.BottomPointLyricsView;
import com.telrolin.dtstory.view.ManyLineLyricsView;
import com.telrolin.dtstory.view.RadiationView;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecordIngActivity_ViewBinding implements Unbinder {
  private RecordIngActivity target;

  @UiThread
  public RecordIngActivity_ViewBinding(RecordIngActivity target) {
    // The activity's content view must be in place, since the decor view is searched for every id
    // below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordIngActivity_ViewBinding(RecordIngActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // the wrong class. Binding stops at the first failure.
    target.ivOriginal = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'ivOriginal'", ImageView.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
    target.ivAgain = Utils.findRequiredViewAsType(source, R.id.iv_again, "field 'ivAgain'", ImageView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", ProgressBar.class);
    target.tv_begintime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'tv_begintime'", TextView.class);
    target.tv_endtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tv_endtime'", TextView.class);
    target.lrcViewpoint = Utils.findRequiredViewAsType(source, R.id.lrcViewpoint, "field 'lrcViewpoint'", ViewGroup.class);
    // findRequiredView checks only that the id exists. Any widget type with these ids will bind.
    target.viewpoint1 = Utils.findRequiredView(source, R.id.viewpoint1, "field 'viewpoint1'");
    target.viewpoint2 = Utils.findRequiredView(source, R.id.viewpoint2, "field 'viewpoint2'");
    target.viewpoint3 = Utils.findRequiredView(source, R.id.viewpoint3, "field 'viewpoint3'");
    target.viewpoint4 = Utils.findRequiredView(source, R.id.viewpoint4, "field 'viewpoint4'");
    target.viewpoint5 = Utils.findRequiredView(source, R.id.viewpoint5, "field 'viewpoint5'");
    target.radiationView = Utils.findRequiredViewAsType(source, R.id.viewRadiation, "field 'radiationView'", RadiationView.class);
    target.gif_fresco = Utils.findRequiredViewAsType(source, R.id.gif_fresco, "field 'gif_fresco'", SimpleDraweeView.class);
    target.manyLineLyricsView = Utils.findRequiredViewAsType(source, R.id.manyLineLyricsView, "field 'manyLineLyricsView'", ManyLineLyricsView.class);
    target.bottomPointLyricsView = Utils.findRequiredViewAsType(source, R.id.bottomPointLyricsView, "field 'bottomPointLyricsView'", BottomPointLyricsView.class);
    target.tv_fly = Utils.findRequiredViewAsType(source, R.id.tv_fly, "field 'tv_fly'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordIngActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so a repeated unbind fails loudly rather than running twice.
    this.target = null;

    // Once cleared, these fields are null. Callbacks that run after unbind must check them before
    // use.
    target.ivOriginal = null;
    target.tvOriginal = null;
    target.ivRecording = null;
    target.ivAgain = null;
    target.bar = null;
    target.tv_begintime = null;
    target.tv_endtime = null;
    target.lrcViewpoint = null;
    target.viewpoint1 = null;
    target.viewpoint2 = null;
    target.viewpoint3 = null;
    target.viewpoint4 = null;
    target.viewpoint5 = null;
    target.radiationView = null;
    target.gif_fresco = null;
    target.manyLineLyricsView = null;
    target.bottomPointLyricsView = null;
    target.tv_fly = null;
  }
}
