/*
 * Gives each fragment of the app the same setup and page tracking. onCreateView builds the view
 * from the subclass's layout, passes it to initView, fills the title, and only then marks the
 * fragment created. Page-view analytics is driven from two sides, onResume/onPause and
 * setUserVisibleHint. The pageStarted flag pairs each start with exactly one end, whichever side
 * fires first. It also offers a permission request with an optional rationale dialog, and a
 * loading spinner that is built lazily and dropped on dismiss.
 */
package com.telrolin.dtstory.base.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;

/**
 * Base fragment, the counterpart of KSAbstractActivity: onCreateView inflates getLayoutId into
 * hview, runs initView on it and then puts getTitleStr into its bar_title, if it has one. The page
 * name is reported to the analytics while the fragment is resumed and visible to the user.
 */
public abstract class AbstractFatherFragment extends Fragment {
    /** The view made by onCreateView; null before it and after onDestroyView. */
    protected View hview;
    /** Set by subclasses once their first refresh has run. */
    public boolean bfresh = false;
    /**
     * Turns true only after initView and initTitle have both run, and false again in
     * onDestroyView, so a check on it never sees a half-built view.
     */
    private boolean created = false;
    /**
     * Built on the first showLoadingDialog and set back to null by dismissLoadingDialog, so the
     * next show creates a new one for the current activity.
     */
    private KProgressHUD hud;
    /**
     * Guards the analytics pair: onPageStart is sent only while false, onPageEnd only while true.
     * For example, a resume while visible starts the page, and a later setUserVisibleHint(true)
     * then sends nothing.
     */
    private boolean pageStarted = false;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Empty by default, which makes initTitle leave bar_title's layout text as it is.
     */
    protected String getTitleStr() {
        return "";
    }

    /**
     * Called at both start and end, so an override must return the same name each time or the
     * start and end won't match.
     */
    protected String getUmengPageName() {
        return getClass().getSimpleName();
    }

    protected void onEmptyViewClick() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        hview = inflater.inflate(getLayoutId(), container, false);
        initView(hview);
        // Runs after initView, so a non-empty getTitleStr overwrites any text initView put into
        // bar_title.
        initTitle(hview);
        created = true;
        return hview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        created = false;
        // Dropping the reference lets the old view tree be collected while the fragment instance
        // lives on, for example in the back stack.
        hview = null;
    }

    /**
     * True once initView has set up the current view, until it is destroyed.
     */
    public boolean isCreated() {
        return created;
    }

    protected void initTitle(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.bar_title);
        // A layout without a bar_title view gets no title. getTitleStr is called twice, so an
        // override should be cheap and return the same value.
        if (titleTv != null && !TextUtils.isEmpty(getTitleStr())) {
            titleTv.setText(getTitleStr());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An offscreen page of a ViewPager is resumed with a false hint and does not start;
        // setUserVisibleHint starts it when it is shown.
        if (getUserVisibleHint()) {
            pageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends unconditionally, because pageEnd checks the flag itself; pausing a page that never
        // started sends nothing.
        pageEnd();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pages of a ViewPager are resumed together; only the one shown counts as a page view.
        if (!isResumed()) {
            // Before resume, for example while a pager is still setting up its pages, nothing is
            // sent; onResume picks up the hint later.
            return;
        }
        if (isVisibleToUser) {
            pageStart();
        } else {
            pageEnd();
        }
    }

    private void pageStart() {
        if (!pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(getUmengPageName());
        }
    }

    private void pageEnd() {
        if (pageStarted) {
            pageStarted = false;
            MobclickAgent.onPageEnd(getUmengPageName());
        }
    }

    /**
     * Asks through the fragment, so the result comes to its onRequestPermissionsResult. When a
     * rationale is due it is shown first and the request follows the positive button.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When no rationale is due, the system request is made directly.
        if (shouldShowRequestPermissionRationale(permission)) {
            // Choosing cancel only closes the dialog: no request is made, so
            // onRequestPermissionsResult is not called for this requestCode.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Permission needed")
                    .setMessage(rationale)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("cancel", null)
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public void showLoadingDialog() {
        // Any exception while building or showing is printed and swallowed, so callers never learn
        // that the spinner failed to appear.
        try {
            // While it has not been dismissed the same HUD is reused, so two calls to show display
            // one spinner.
            if (hud == null) {
                // Cancellable: back closes it without going through dismissLoadingDialog, so hud
                // stays set and the next show reuses it.
                hud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true);
            }
            hud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            if (hud != null) {
                hud.dismiss();
                // Nulled so the next show builds a new HUD instead of reusing a dismissed one.
                hud = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
