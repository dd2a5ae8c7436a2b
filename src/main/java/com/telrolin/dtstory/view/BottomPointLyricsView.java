/*
 * BottomPointLyricsView draws one dot per word time point along a strip sized at three seconds of
 * audio per screen width, and scrolls its parent in step with playback. setMp3Info must come
 * first: it stores the duration, screen width and the point list, and it widens the layout.
 * init(LyricsParserUtil) supplies the points that are drawn, while pointses holds the points that
 * are judged. startAnim, called directly or through freshProgress after a delay, runs a linear
 * ValueAnimator that scrolls the parent and checks it against the play service position, resyncing
 * or correcting on drift. On each frame it also judges the point at ylcIndex, reporting it to the
 * HePai listener as hit or missed from the recording state and volume.
 */
package com.telrolin.dtstory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.telrolin.dtstory.recordfunction.RecorderEngine;
import com.telrolin.dtstory.recordservice.TwoNoFocusRecordPlayServiceUtil;
import com.telrolin.dtstory.utils.ColorUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.LyricsParserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部点题和荷派
 */

public class BottomPointLyricsView extends View {
    /**
     * When lyricType equals this value, the forced volume for "点题" points is skipped and those
     * points are judged on real volume.
     */
    private final int PARENTING_TOGETER_TYPE = 3; // 亲子共读

    private LyricsParserUtil lyricsParser;
    /**
     * Set by setMp3Info and read in order by the animator; ylcIndex is the position in this list.
     */
    List<LyricsParserUtil.WordTimePoints> pointses;

    private Paint paintHLDEF, paintHLED, paintTimeLine;
    private Context context;

    /**
     * Minimum recorder volume that counts as a hit; the forced value 6 used for "点题" points is
     * above it.
     */
    final int baseVolumn = 5;

    /**
     * Optional listener; every callback receives the current ylcIndex.
     */
    public HePai hePai = null;

    /**
     * onHePai fires at most once per point, the first time it is judged a hit while recording;
     * noHepai fires when a point is passed without a hit.
     */
    public interface HePai {
        // 荷派
        void onHePai(int volume, int position);

        void noHepai(int position);
    }

    private boolean isReconstruct = false;

    private boolean hasLrc;

    final int Banjing = 8;

    /**
     * At most one animator exists at a time; startAnim and stopAnim cancel it and drop it before
     * anything replaces it.
     */
    private ValueAnimator valueAnimator = null;

    /**
     * 3秒对应一屏宽度
     */
    float timeTotalOneScreen = 3 * 1000;
    float ballR = CommonUtils.dp2px(8);

    long screenWith = 1080;
    /**
     * Divisor for every time-to-pixel conversion in this view, so it is expected to be nonzero
     * once bCollectMp3 is true.
     */
    long mp3Duration = 0;
    /**
     * Set to true by setMp3Info; startAnim does nothing, and onMeasure keeps a one-screen width,
     * until it is set.
     */
    public boolean bCollectMp3 = false;
    /**
     * Stops startAnim from re-entering while running; stopAnim and the 500 ms resync clear it.
     */
    boolean bAnimBegined = false;

    /**
     * 矫正500ms， 一般情况下是不会超过的
     */
    final int rectifyTime = 500;

    /**
     * Index of the next point to judge; it only ever advances, and only resetIndex puts it back to
     * 0.
     */
    int ylcIndex = 0;

    /**
     * 标签类型
     */
    private int lyricType;

    /**
     * 荷派  _  50
     * 未荷派 _ 150
     */
    final int hepaiBeginTimeRectify = 50;
    /**
     * A point is judged while the current time lies strictly between startTime - 50 and startTime
     * + 150 ms.
     */
    final int hepaiEndTimeRectify = 150;


    /**
     * Pixel form of deltaTime100ms, kept so a repeated drift value reuses the same scroll
     * correction.
     */
    int deltaDiastance100ms = 0;

    long deltaTime100ms = 0;


    public BottomPointLyricsView(Context context) {
        super(context);
        init(context);
    }

    public BottomPointLyricsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomPointLyricsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * paintHLED draws the dots; the other two paints are configured here as well.
     */
    private void init(Context context) {
        this.context = context;

        paintHLDEF = new Paint();
        paintHLDEF.setDither(true);
        paintHLDEF.setAntiAlias(true);

        paintHLDEF.setColor(Color.WHITE);

        paintHLED = new Paint();
        paintHLED.setDither(true);
        paintHLED.setAntiAlias(true);

        paintTimeLine = new Paint();
        paintTimeLine.setStyle(Paint.Style.STROKE);
        paintTimeLine.setDither(true);
        paintTimeLine.setStrokeWidth(3);
        paintTimeLine.setAntiAlias(true);

        initColor();

        ballR = CommonUtils.dp2px(8);
    }

    /**
     * drawLrcText sets paintHLED's color again for each dot, so this color is replaced at draw
     * time.
     */
    private void initColor() {
        paintHLED.setColor(ColorUtil.parserColor("#FBD7C8"));
        paintHLDEF.setColor(ColorUtil.parserColor("#82CE6A"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLrcText(canvas);
    }

    /**
     * 点题和荷派: 按每3秒一屏宽度计算整个控件的宽度
     *
     * @param mp3Duration 音频时长ms
     * @param screenWith  屏幕宽度
     */
    public void setMp3Info(int mp3Duration, int screenWith, List<LyricsParserUtil.WordTimePoints> wordsTimePoints) {

        // Example: mp3Duration 9000 and screenWith 1080 give a width of 1080 * 9000 / 3000 = 3240
        // px.
        this.bCollectMp3 = true;

        this.mp3Duration = mp3Duration;
        this.screenWith = screenWith;
        this.pointses = wordsTimePoints;

        // 3*1000ms = 1080x
        // mp3Duration === x
        int mWidth = this.bCollectMp3 ? (int) ((screenWith * this.mp3Duration) / this.timeTotalOneScreen) : screenWith;

        // Needs layout params to be present already, so the view must have been given them, for
        // example by its parent, before this call.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = mWidth;

        setLayoutParams(layoutParams);

    }

    /**
     * 延时开始入口
     *
     * @param delayTime 延迟的毫秒数
     */
    private void postStartAnim(int delayTime) {
        // After the delay, starts from the live service position if audio is playing and stops
        // otherwise, so a pause during the delay is respected.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TwoNoFocusRecordPlayServiceUtil.isPlaying()) {
                    int position = (int) TwoNoFocusRecordPlayServiceUtil.getPosition();
                    startAnim(position);
                } else {
                    stopAnim();
                }

            }
        }, delayTime);
    }

    /**
     * Clearing the flag lets the next startAnim run; ylcIndex and the parent's scroll are left as
     * they are.
     */
    public void stopAnim() {
        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        bAnimBegined = false;
    }

    /**
     * 纠错逻辑: 偏差超过500ms时重新同步，超过100ms时按偏差修正位置
     *
     * @param position
     */
    public void startAnim(final int position) {

        // Ignored while already running or before setMp3Info has supplied a duration.
        if (bAnimBegined) {
            return;
        }
        if (!bCollectMp3) {
            return;
        }
        bAnimBegined = true;
        // A cleared cache makes the first drift over 100 ms compute a fresh pixel correction.
        deltaTime100ms = 0;

        LogUtil.e(position + "开始动画@@@@@@@@@@@@@@@@@@@@@@@@@");

        // 音频的总时长，三秒为 == 屏幕宽度（1080px）
        // 1080/3==> x/mp3Duration
        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

        // Example: width 3240, mp3Duration 9000 and position 3000 give disOffset 2160 px and
        // timeOffset 6000 ms.
        final long disOffset = (mp3Duration - position) * getMeasuredWidth() / mp3Duration;
        final long timeOffset = (mp3Duration - position);


        /**
         * 终点留出屏幕宽度的1/3
         */
        final long toOffset = getMeasuredWidth() - (screenWith / 3);

        // Returns with bAnimBegined still true, so later startAnim calls return early until
        // stopAnim runs.
        if (timeOffset < 0) {
            // 非法不做处理吧
            return;
        }

        // Continuing the example, toOffset = 3240 - 360 = 2880, so the scroll runs from 720 to
        // 2880 over 6000 ms and the end stops a third of a screen short.
        valueAnimator = ValueAnimator.ofInt((int) (toOffset - disOffset), (int) (toOffset));

        // A duration equal to the remaining audio time keeps the linear scroll speed at width /
        // mp3Duration px per ms, which matches three seconds per screen.
        valueAnimator.setDuration(timeOffset);

        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                int sx = (Integer) animation.getAnimatedValue();

                int time = (int) animation.getCurrentPlayTime();

                // Remaining time per the service minus remaining time per the animator; positive
                // means the animator is ahead. Example: timeOffset 6000, time 1000 and service
                // position 3800 give 5200 - 5000 = 200.
                long offsetTime = (mp3Duration - TwoNoFocusRecordPlayServiceUtil.getPosition()) - (timeOffset - time);

                // Clearing the flag lets startAnim run again; it cancels this animator and
                // restarts from the service position.
                if (Math.abs(offsetTime) > 500) {
                    LogUtil.e("*********************偏差有500ms 同步一下******************************");
                    // 偏差大了，重新同步
                    bAnimBegined = false;
                    BottomPointLyricsView.this.startAnim((int) TwoNoFocusRecordPlayServiceUtil.getPosition());
                    return;

                } else if (Math.abs(offsetTime) > 100) {

                    // The distance and time correction are worked out when a drift above 100 ms
                    // changes size and reused while it stays the same. They are cleared on each
                    // start.
                    if (deltaTime100ms == offsetTime) {
                        // 使用间距、时间
                        ((View) BottomPointLyricsView.this.getParent()).scrollTo(sx - deltaDiastance100ms, 0);
                        // Pulling time back by the drift keeps curTime on the audio's real
                        // position; with the example, 1000 - 200 = 800 gives curTime 3800.
                        int timeAdd = time - (int) deltaTime100ms;
                        time = timeAdd;
                    } else {
                        deltaTime100ms = offsetTime;
                        // The time gap is converted to pixels at the scroll rate
                        // getMeasuredWidth()/mp3Duration. For example, 200 ms of drift with width
                        // 3240 and mp3Duration 9000 gives 72 px.
                        deltaDiastance100ms = (int) ((getMeasuredWidth() * offsetTime) / mp3Duration);
                        ((View) BottomPointLyricsView.this.getParent()).scrollTo(sx - deltaDiastance100ms, 0);

                        int timeAdd = time - (int) deltaTime100ms;
                        time = timeAdd;

                    }

                } else {
                    ((View) BottomPointLyricsView.this.getParent()).scrollTo(sx, 0);
                }

                // Redraws so that bselect changes made below appear as dot colors.
                invalidateView();

                /**
                 * 在点题/荷派时间的前50ms到后150ms之间判断一次，
                 * 超过后150ms仍未判断的记为未荷派
                 */
                if (BottomPointLyricsView.this.ylcIndex < pointses.size()) {

                    // Only the current point is examined, so at most one point advances per frame.
                    LyricsParserUtil.WordTimePoints wordTimePoints = pointses.get(BottomPointLyricsView.this.ylcIndex);
                    float curTime = time + position;
                    if ((wordTimePoints.startTime - hepaiBeginTimeRectify) < curTime &&
                            (wordTimePoints.startTime + hepaiEndTimeRectify) > curTime) {

                        // A hit needs an active recording; volume comes from RecorderEngine.
                        if (RecorderEngine.getInstance().IsRecording()) {
                            int volume = RecorderEngine.getInstance().getVolume();

                            // 如果是亲子共读，点题和荷派不需要判断
                            if (lyricType != PARENTING_TOGETER_TYPE) {
                                // 强制的： 点题 + 录音中==》荷派（录音才出荷派）
                                if ("点题".equals(wordTimePoints.who)) {
                                    // 6 is at least baseVolumn, so while recording a "点题" point
                                    // always passes unless lyricType is the shared-reading type.
                                    volume = 6;
                                }
                            }

                            // 判荷派
                            if (volume >= baseVolumn) {
                                // 判断成功了，去后一个判断去了
                                if (!wordTimePoints.bselect) {
                                    // A point already marked by an earlier pass does not fire
                                    // onHePai again.
                                    if (hePai != null) {
                                        hePai.onHePai(volume, BottomPointLyricsView.this.ylcIndex);
                                    }
                                }
                                wordTimePoints.bselect = true;

                                // On low volume the index stays, so the point is checked again on
                                // each frame until its window passes and the branch below reports
                                // it missed.
                                BottomPointLyricsView.this.ylcIndex++;
                            }
                            // 不再处理 录音中 -- 根据音量 的未荷派的逻辑了
                        } else {
                            // 不在录音中
                            wordTimePoints.bselect = false;

                            // Not recording inside the window counts as a miss at once.
                            if (hePai != null) {
                                hePai.noHepai(BottomPointLyricsView.this.ylcIndex);
                            }

                            BottomPointLyricsView.this.ylcIndex++;
                        }

                    } else if (wordTimePoints.startTime + hepaiEndTimeRectify < curTime) {
                        // 未荷派逻辑
                        wordTimePoints.bselect = false;

                        // The window passed without a hit, for example because volume stayed low
                        // or no frame landed inside it.
                        if (hePai != null) {
                            hePai.noHepai(BottomPointLyricsView.this.ylcIndex);
                        }

                        BottomPointLyricsView.this.ylcIndex++;

                    } else if (wordTimePoints.startTime + hepaiEndTimeRectify < curTime) {
                        BottomPointLyricsView.this.ylcIndex++;
                    }
                }

            }
        });


        valueAnimator.start();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the width follows the same duration formula as setMp3Info,
        // and the height is taken from the spec as given.
        int desiredWidth = (int) screenWith;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth, mHeight;

        if (bCollectMp3) {
            mWidth = (int) ((screenWith * mp3Duration) / timeTotalOneScreen);
        } else {
            mWidth = desiredWidth;
        }

        mHeight = height;

        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * Draws nothing when no parser has been supplied, because the list stays empty.
     */
    private void drawLrcText(Canvas canvas) {
        List<LyricsParserUtil.WordTimePoints> wList = new ArrayList<LyricsParserUtil.WordTimePoints>();

        if (lyricsParser != null) {
            wList = lyricsParser.lyricsWordsTimePoints;
        }

        int w;
        LyricsParserUtil.WordTimePoints wp;
        for (int i = 0; i < wList.size(); i++) {
            wp = wList.get(i);

            if (null != wp) {
                // Uses the same time-to-pixel rate as the scroll; example: startTime 4500, width
                // 3240 and mp3Duration 9000 give x = 1620.
                w = (int) ((getMeasuredWidth() * wp.startTime) / mp3Duration);

                if (wp.bselect) {
                    // The selected and unselected colors share a hue and differ only in alpha.
                    paintHLED.setColor(Color.parseColor("#FFFFAC2D"));
                } else {
                    paintHLED.setColor(Color.parseColor("#33FFAC2D"));
                }
                canvas.drawCircle(w, getMeasuredHeight() / 2, ballR, paintHLED);

            }

        }

    }

    /**
     * Supplies the points that are drawn; freshProgress does nothing until this has been called.
     */
    public void init(LyricsParserUtil lyricsParser) {
        this.lyricsParser = lyricsParser;
        invalidateView();
    }

    /**
     * Waits 1500 ms, then starts from the service position if playing.
     */
    public void freshProgress() {
        if (lyricsParser == null || isReconstruct) {
            return;
        }
        postStartAnim(1500);
    }

    /**
     * startAnim never resets the index, so this is needed before judging from the start again.
     */
    public void resetIndex() {
        ylcIndex = 0;
    }

    /**
     * 主线程刷新
     */
    private void invalidateView() {
        // invalidate may only be called on the main thread; postInvalidate queues the redraw from
        // any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setHasLrc(boolean hasLrc) {
        this.hasLrc = hasLrc;
        invalidateView();
    }

    public boolean getHasLrc() {
        return hasLrc;
    }

    /**
     * Reapplies the paint colors from initColor and redraws.
     */
    public void setFontColor() {
        initColor();
        invalidateView();
    }

    /**
     * Compared against PARENTING_TOGETER_TYPE on each judged point.
     */
    public void setLyricType(int lyricType) {
        this.lyricType = lyricType;
    }

}
