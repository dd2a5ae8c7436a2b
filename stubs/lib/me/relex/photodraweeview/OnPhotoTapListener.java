// Stand-in for PhotoDraweeView (me.relex.photodraweeview): told of a tap on the photo, with the
// point as fractions (0..1) of the photo's width and height.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
