/*
 * Search screen that swaps two fragments in one container: a pre-search page and a results page.
 * Searches from the go button, the keyboard's search action or Enter key, voice events and a type
 * 2 start all take one path. That path uses the trimmed typed text or falls back to
 * defaultSearchString, logs it, stores it in the search history database, then shows the results
 * fragment or refreshes it if bshowAfter says it is already shown. startType from the intent sets
 * the first state: below 0 finishes, 1 shows a hint and opens the keyboard once, 2 searches
 * straight away.
 */
package com.telrolin.dtstory.pages.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.event.VoiceSearchKeyWordEvent;
import com.telrolin.dtstory.listner.KeyboardChangeListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends KSAbstractActivity implements UpdateNotify<String> {

    private SearchAfterFragment searchAfterFragment;
    private SearchBeforeFragment searchBeforeFragment;

    private RelativeLayout mRlBottomContainer;
    private KeyboardChangeListener mKeyboardChangeListener;


    private AutoRelativeLayout mArlBottom;
    private EditText editText;//et_content
    /**
     * Fallback keyword and hint. A non-empty "search_key" extra replaces it, and it is used
     * whenever a search starts with an empty field.
     */
    private String defaultSearchString ="反比例函数";
    private TextView mBackIv;

    /**
     * Read from "start_type", with -1 when that key is missing and 0 when there are no extras at
     * all; voice events overwrite it.
     */
    private int startType;


    /**
     * 搜索结果页，设置关键词后返回
     */
    private SearchAfterFragment getAfter(String keywork)
    {
        // One results fragment is reused for the life of the activity. The keyword is set on every
        // call, so getAfter(k).onRefresh() reloads with k.
        if (null == searchAfterFragment)
        {
            searchAfterFragment = new SearchAfterFragment();
        }
        searchAfterFragment.setKeywork(keywork);
        return searchAfterFragment;
    }

    /**
     * Lazily creates the single pre-search fragment that every showBefore reuses.
     */
    private SearchBeforeFragment getBefore()
    {
        if (null == searchBeforeFragment)
        {
            searchBeforeFragment = new SearchBeforeFragment();
        }
        return searchBeforeFragment;
    }
    /**
     * Writes keyword into the field and moves the cursor after it; used for the default keyword at
     * start and for voice keywords.
     */
    public void updateEdit(String keyword) {

        if (editText!=null || TextUtils.isEmpty(keyword))
        {
            editText.setText(keyword);
            try {
                editText.setSelection(editText.getText().length());// 设置光标到最后一位

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True while the results fragment is in the container. It decides whether a search replaces
     * the fragment or refreshes it, and whether Back acts like the back button.
     */
    boolean bshowAfter = false;
    private void showBefore()
    {
        bshowAfter = false;
        // Plain commit; showBefore is called only from initView.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.botton_frameLayout, getBefore());
        transaction.commit();

    }

    public void showAfter(String keywork) {
        // An empty keyword shows a toast and leaves both the container and bshowAfter unchanged.
        if (TextUtils.isEmpty(keywork)) {
            ToastUtil.showMessage("搜索关键词不能为空");
            return;
        }
        AnalysisBehaviorPointRecoder.showSearch(keywork);

        bshowAfter = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go ahead even after the activity's state has
        // been saved; that replace can then be lost on restore.
        transaction.replace(R.id.botton_frameLayout,getAfter(keywork)).commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.searchShow();
        // Opens the keyboard only on the first resume of a type 1 start, posted 500 ms later on
        // the edit text's queue.
        if (startType==1&&isFirstEnter)
        {
            isFirstEnter = false;
            editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(SearchActivity.this);
            }
            },500);

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this activity for bus events such as VoiceSearchKeyWordEvent.
        BusProvider.getInstance().register(this);

        String string = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
        {
            string =  bundle.getString("search_key");
            startType = bundle.getInt("start_type", -1);
            // finish() doesn't return here, so the rest of setup still runs before the activity
            // closes.
            if ( startType<0)
            {
                finish();
            }

        }
        if (!TextUtils.isEmpty(string))
        {
            defaultSearchString  = string;
        }

        mRlBottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom_container);
        mRlBottomContainer.requestFocus();
        mRlBottomContainer.requestFocusFromTouch();

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        // The bottom container shows only while the soft keyboard is up; clicking it goes through
        // onClick to hintKeyboard.
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    mRlBottomContainer.setVisibility(View.VISIBLE);
                } else { //hide keyboard
                    mRlBottomContainer.setVisibility(View.GONE);
                }

            }
        });
        TextView goSearchTv = (TextView) findViewById(R.id.search_go_search_tv);
        goSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(SearchActivity.this);//隐藏键盘
                carryOutSearch();

            }
        });

        mBackIv = (TextView) findViewById(R.id.search_iv_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.search_result_cancel();
                finish();
            }
        });
        editText = (EditText) findViewById(R.id.et_content);


        // Caps the field at 20 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        editText.setHintTextColor(Color.parseColor("#999999"));
        // Type 1 shows the default keyword only as a hint and focuses the field; other types write
        // it in as text.
        if (startType == 1) {
            editText.setHint(defaultSearchString);
            editText.requestFocus();
        }
        else {
            updateEdit(defaultSearchString);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String tempKeywork;

                // Fires on the IME search action or on an Enter key-down, and returning true marks
                // the event handled. It runs the same steps as carryOutSearch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//点击搜索按钮，发起搜索请求
                    // An empty field falls back to the default keyword and writes it in. Text of
                    // only spaces is not empty here: it trims to "", which is still logged and
                    // stored, and showAfter then rejects it with a toast if results aren't shown
                    // yet.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        tempKeywork = defaultSearchString;
                        editText.setText(defaultSearchString);
                    }else {
                        tempKeywork = editText.getText().toString().trim();
                    }

                    AnalysisBehaviorPointRecoder.search_keyword(tempKeywork);

                    KSStoryDatabaseHelper.getInstance().insertSearchData(tempKeywork);

                    if (!bshowAfter)
                    {
                        showAfter(tempKeywork);
                    }
                    else
                    {

                        getAfter(tempKeywork).onRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().length();
            }
        });
        // On Meizu devices the default keyword is always written into the field, even for type 1.
        // Elsewhere, type 1 clears the field so only the hint shows.
        if ("Meizu".equalsIgnoreCase(Build.BRAND)) {
            editText.setText(defaultSearchString);
            editText.setSelection(editText.getText().length());
        }else if (startType == 1) {
            editText.setText("");
        }

        // Every start except type 2 begins on the pre-search fragment.
        if (startType !=2) //默认进入 to 新搜索页面
        {
            showBefore();
        }

        // Type 2 with a keyword searches at once. bshowAfter is still false, so this goes through
        // showAfter.
        if (startType ==2 && defaultSearchString!=null && defaultSearchString.length()>0) {           //默认进入 搜索全面
            carryOutSearch();
            CommonUtils.hideKeyboard(this);//隐藏键盘
        }

    }

    /**
     * Builds the intent that initView reads: search_key is the keyword and start_type selects the
     * start mode.
     */
    public static void startActivity(Context context,String key,int searchtype) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_key", key);
        intent.putExtra("start_type", searchtype);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() { //返回键
        // With results shown, Back runs the back button's click, which logs the cancel and
        // finishes; otherwise it uses the default Back handling.
        if (bshowAfter)
        {
            mBackIv.performClick();
        }
        else
        {
            super.onBackPressed();
        }


    }
    /**
     * Shared search step. An empty field gives the default keyword, which is written back into the
     * field; otherwise the trimmed text is used. The first search shows results and later ones
     * refresh them.
     */
    private void carryOutSearch()
    {
        String tempKeywork;
        if (editText.getText().toString().equals("")) {
            tempKeywork = defaultSearchString;
            editText.setText(defaultSearchString);
        }else {
            tempKeywork =editText.getText().toString().trim();
        }


        AnalysisBehaviorPointRecoder.search_keyword(tempKeywork);
        //搜索历史 数据库存储
        KSStoryDatabaseHelper.getInstance().insertSearchData(tempKeywork);


        if (!bshowAfter)
        {
            showAfter(tempKeywork);
        }
        else
        {

            getAfter(tempKeywork).onRefresh();
        }

    }
    /**
     * A keyword chosen through UpdateNotify goes straight to showAfter. It isn't written to search
     * history here, and even with results shown it replaces the container again with the same
     * fragment.
     */
    @Override
    public void onItemClick(String params) {
        showAfter(params);
    }

    /**
     * The clear button empties the field, and a click on the bottom container goes to
     * hintKeyboard.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_search_clear:
                editText.setText("");
                break;
            case R.id.rl_bottom_container:
                hintKeyboard();//点击了键盘外部
                break;
            default:
                break;
        }
    }

    /**
     * Bus handler for a recognized voice keyword. The event's startType replaces the current one,
     * and an empty keyword is ignored. Otherwise the keyword is written into the field and
     * searched, and the keyboard is hidden.
     */
    @Subscribe
    public void onEventVoiceKeyWordEvent(VoiceSearchKeyWordEvent event)
    {
        String keywork = event.keyWord;
        startType = event.startType;
        if (TextUtils.isEmpty(keywork))
            return;

        updateEdit(keywork);
        carryOutSearch();

        CommonUtils.hideKeyboard(this);//隐藏键盘

    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.searchBack();
    }

    /**
     * 隐藏键盘，同时弹出语音搜索进行语音识别
     */
    private void hintKeyboard() {
        // The keyboard is hidden only when the input method is active and the focused view has a
        // window token. Voice search opens either way, with mode 2.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        //启动语音识别页面
        VoiceSearchActivity.startActivity(getContext(), 2);
        AnalysisBehaviorPointRecoder.audioSearch();
    }

    /**
     * Cleared on the first onResume of a type 1 start, so the keyboard opens only once.
     */
    private boolean isFirstEnter =true;
    @Override
    protected int getLayoutResId() {
        return  R.layout.new_activity_search;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected String getUmPageName() {
        return "搜索";
    }
}
