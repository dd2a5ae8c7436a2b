/*
 * Shows a swipeable, zoomable gallery of document images whose URLs come in through the intent. It
 * also offers a label that switches the pager to a high-definition list, and a button that saves
 * the current image to the device gallery. initView reads the URL lists and the start index, then
 * builds a pager adapter over the normal list. For each selected page it asks for the size of the
 * matching high-definition file; that request runs on a new background thread and posts the
 * formatted text back through mHandler. lookSourcePic swaps in a second adapter over the
 * high-definition list at the same index, and tapping any photo closes the screen.
 */
package com.telrolin.dtstory.pages.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.PhotoGestureGoodViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class DocPhotoBrowserActivity extends KSAbstractActivity {
    private PhotoGestureGoodViewPager mPager;
    /**
     * URLs shown by the first adapter and used by saveBitmap; a null or empty list ends the screen
     * at startup.
     */
    private ArrayList<String> mTestList;
    /**
     * High-definition URLs, paired with the normal list by index; used only when non-empty, for
     * the size label and for lookSourcePic.
     */
    private ArrayList<String> mBigList;
    private TextView mSourcePicSizeTv;
    /**
     * Created with the activity on the main thread, so runnables posted from the size thread run
     * where the label may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Start page from the intent; an absent int extra reads as 0.
     */
    private int mCurrentPostion;
    private String mPointJson;

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_docphoto_browser_viewpager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTestList= getIntent().getExtras().getStringArrayList("key_list");
        mBigList=getIntent().getExtras().getStringArrayList("key_big_list");
        mCurrentPostion=getIntent().getExtras().getInt("key_position");
        mPointJson = getIntent().getExtras().getString("key_pointjson");

        // Returning right after finish stops the rest of setup, so no adapter is ever built over a
        // missing list.
        if(mTestList==null||mTestList.isEmpty()){
            finish();
            return;
        }
        // Kept in the field for saveBitmap: one placeholder for loading, empty and failed URIs,
        // memory and disk caching, RGB_565 bitmaps at two bytes per pixel, and EXIF orientation
        // applied.
        options=new  DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaluticon)
                .showImageForEmptyUri(R.drawable.defaluticon)
                .showImageOnFail(R.drawable.defaluticon)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mPager= (PhotoGestureGoodViewPager) findViewById(R.id.doc_photo_viewpager);
        // Puts 15 density-independent pixels between pages; at density 2.0 that is (int)(2.0 * 15)
        // = 30 pixels.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter(){

            @Override
            public int getCount() {
                return mTestList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new PhotoDraweeView that loads its URI and finishes the
                // activity on tap. destroyItem removes that view again, and isViewFromObject
                // matches by identity because the view itself is the returned key.
                PhotoDraweeView photoDraweeView = new PhotoDraweeView(DocPhotoBrowserActivity.this);
                photoDraweeView.setPhotoUri(Uri.parse(mTestList.get(position)));
                photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(photoDraweeView);
                return photoDraweeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mSourcePicSizeTv = (TextView) findViewById(R.id.doc_photo_source_size_tv);
        mSourcePicSizeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is recorded with the intent's point JSON before the pager is switched.
                AnalysisBehaviorPointRecoder.story_manuscript_high_definition_pic_get(mPointJson);
                lookSourcePic();
            }
        });

        ((ImageView)findViewById(R.id.doc_photo_download_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lzm","click_position="+mPager.getCurrentItem());
                AnalysisBehaviorPointRecoder.story_manuscript_high_definition_pic_down(mPointJson);

                // Saves the page now showing, but always from the normal list, even after
                // lookSourcePic has switched the pager to high-definition images.
                saveBitmap(mPager.getCurrentItem());
            }
        });
        // Page 0 is the pager's default, so only a later index needs setting. This runs before the
        // listener below is attached, so it fires no callback.
        if(mCurrentPostion >0)
            mPager.setCurrentItem(mCurrentPostion);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("lzm","seclect_position="+position);
                // Each newly selected page refreshes the size label from the high-definition URL
                // at that index.
                setSourTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Covers the start page, which the listener above never reports.
        setSourTextView(mCurrentPostion);
    }

    /**
     * One-shot switch to high-definition images. The label is hidden so it can't be clicked again.
     * The current index is read before setAdapter resets the pager, then restored; ViewPager
     * clamps an index past the new count to the last page.
     */
    private void lookSourcePic(){
        if(mBigList==null||mBigList.isEmpty()){
            return;
        }
        mSourcePicSizeTv.setVisibility(View.GONE);
        int currentitem=mPager.getCurrentItem();
        mPager.setAdapter(new PagerAdapter(){

            @Override
            public int getCount() {
                return mBigList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Log.e("lzm","position="+position);
                PhotoDraweeView photoDraweeView = new PhotoDraweeView(DocPhotoBrowserActivity.this);
                photoDraweeView.setPhotoUri(Uri.parse(mBigList.get(position)));
                photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(photoDraweeView);
                return photoDraweeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mPager.setCurrentItem(currentitem);
    }

    /**
     * Starts a size lookup for the high-definition URL at position. An absent list, an index past
     * its end or an empty URL leaves the label as it is.
     */
    private void  setSourTextView(final int position){
        if(mBigList==null||mBigList.isEmpty()||position>=mBigList.size()){
            return;
        }
        final String url = mBigList.get(position);
        if(!TextUtils.isEmpty(url)){
            String testurl=url.replace("https","http");
            getWebFileCount(testurl);
        }

    }
    /**
     * Each call starts a new single-thread executor and reads the Content-Length of destUrl on it;
     * only the formatted text crosses back to the main thread, through mHandler.
     */
    private void  getWebFileCount(final String destUrl){
        Log.e("lzm","testnet-url="+destUrl);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    URL url =new URL(destUrl);
                    HttpURLConnection   conn = (HttpURLConnection) url.openConnection();
                    int fileLenght = conn.getContentLength();
                    // A negative length means the server reported none. The request is then marked
                    // for identity encoding and the length is read again.
                    if(fileLenght<0){
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();
                        fileLenght = conn.getContentLength();
                    }
                    final String tempPrintSize = getPrintSize(fileLenght);
                    Log.e("lzm","tempPrintSize="+tempPrintSize);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The size goes in brackets after the label text, e.g. 2048 bytes
                            // shows as (2KB).
                            mSourcePicSizeTv.setText("查看原图 ("+tempPrintSize+")");
                        }
                    });
                }catch (Exception e){
                    // Any URL or network error is only logged, and the label keeps its previous
                    // text.
                    Log.e("lzm",String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * An empty list or an index past its end gets the failure toast. Otherwise the URL is loaded
     * through the shared ImageLoader with the cached options, and the bitmap is written by
     * CommonUtils.saveImageToGallery.
     */
    private void saveBitmap(final int position){
        if(mTestList==null||mTestList.isEmpty()||position>=mTestList.size()){
            ToastUtil.showMessage("保存异常");
            return;
        }
        ImageLoader.getInstance().loadImage(mTestList.get(position), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("lzm","doc_onlaod   loaidn wance  ......"+loadedImage);
                // A null or recycled bitmap can't be written, so it counts as a failure.
                if(loadedImage!=null&&!loadedImage.isRecycled()){
                    CommonUtils.saveImageToGallery(context,loadedImage);
                }else {
                    ToastUtil.showMessage("保存异常");
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Log.e("lzm","doc_onload imageload failed ......");
                ToastUtil.showMessage("保存异常");
            }
        });
    }

    /**
     * Assigned in initView before any click can reach saveBitmap.
     */
    private DisplayImageOptions options;

    private int getBitmapSize(Bitmap bitmap){
        int size = bitmap.getByteCount();
        return size;
    }

    /**
     * Formats a byte count with integer division at each step. For example, 500 gives 500B and
     * 5000 gives 4KB. 5,000,000 gives 4882 KB, then 4 MB, and temp = 400 prints 4.0MB. 2048 MB
     * gives gsize = 204800 / 1024 = 200 and prints 2.0GB; 1536 MB gives 150 and prints 1.50GB. A
     * length of -1 falls into the first branch as -1B.
     */
    private String getPrintSize(int size){
        if(size<1024){
            return String.valueOf(size)+"B";
        }
        size = size/1024;
        if(size<1024){
            return String.valueOf(size)+"KB";
        }
        size = size/1024;
        if(size < 1024){
            int temp = size*100;
            return String.valueOf(temp/100)+"."+String.valueOf(temp%100)+"MB";
        }
        int gsize = (size*100)/1024;
        return String.valueOf(gsize/100)+"."+String.valueOf(gsize%100)+"GB";
    }

    @Override
    protected String getUmPageName() {
        return "文稿图片浏览";
    }
}
