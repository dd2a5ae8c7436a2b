/*
 * Wraps each lyric line to the view width as rows and stacks the lines in content coordinates,
 * where each line has a top. offsetY chooses which content y sits at the view's vertical middle.
 * showLrc finds the current line by start time and animates offsetY to that line's centre, and
 * onDraw shifts every line by the difference. Nothing draws until init has supplied lines and
 * setHasLrc(true) has been called. The wrapping is cached per width and rebuilt lazily by
 * ensureLayout, which init, onSizeChanged, showLrc and onDraw all call.
 */
package com.telrolin.dtstory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.happy.lyrics.model.LyricsLineInfo;
import com.telrolin.dtstory.utils.LyricsParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 多行歌词: shows all lyric lines, wrapped to the view width, with the line being sung
 * highlighted and scrolled to the middle as the play time given to showLrc moves on. A tap on a
 * line reports that line's start time to the OnLrcClickListener.
 */
public class ManyLineLyricsView extends View {

    public interface OnLrcClickListener {
        void onLrcPlayClicked(int progress);
    }

    /**
     * Milliseconds taken by the animation that brings a new current line to the middle.
     */
    private static final int SCROLL_DURATION = 300;

    /**
     * paintDef draws ordinary lines and paintHL the current one; both centre text on the x passed
     * to drawText.
     */
    private final Paint paintDef = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height, the gap between lines and the baseline offset inside a row, all in pixels and
     * set once in setup from the font metrics.
     */
    private float rowHeight;
    private float lineSpace;
    private float baselineInRow;

    /**
     * Drawing stays off until setHasLrc(true), even when lines are loaded.
     */
    private boolean hasLrc = false;
    private final List<LyricsLineInfo> lines = new ArrayList<>();
    /** Rows of each line after wrapping, and the top of each line in content coordinates. */
    private final List<List<String>> lineRows = new ArrayList<>();
    /**
     * lineTops[i] is the content y of the first row of line i; it is rebuilt together with
     * lineRows so both keep the same length.
     */
    private float[] lineTops = new float[0];
    /**
     * Width the rows were last wrapped for; -1 forces the next ensureLayout to wrap again.
     */
    private int layoutWidth = -1;

    /**
     * Index of the highlighted line, or -1 before any line has started.
     */
    private int currentLine = -1;
    /** Content y that is drawn at the middle of the view. */
    private float offsetY = 0;
    private ValueAnimator scrollAnimator;

    private OnLrcClickListener onLrcClickListener;
    private GestureDetector gestureDetector;

    public ManyLineLyricsView(Context context) {
        super(context);
        setup(context);
    }

    public ManyLineLyricsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paintDef.setTextSize(textSize);
        paintDef.setTextAlign(Paint.Align.CENTER);
        paintDef.setColor(Color.parseColor("#B3FFFFFF"));
        paintHL.setTextSize(textSize);
        paintHL.setTextAlign(Paint.Align.CENTER);
        paintHL.setFakeBoldText(true);
        paintHL.setColor(Color.parseColor("#FFFFAC2D"));

        Paint.FontMetrics fm = paintDef.getFontMetrics();
        float density = getResources().getDisplayMetrics().density;
        // Adds 2dp of padding above and below the glyphs. E.g. at density 2 with ascent -30 and
        // descent 8, rowHeight is 46 and the baseline sits 34 below the row top.
        rowHeight = fm.descent - fm.ascent + 4 * density;
        baselineInRow = -fm.ascent + 2 * density;
        lineSpace = 14 * density;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector reports the later tap only if the down event is claimed here;
                // without lyrics or a listener the touch is not taken.
                return hasLrc && onLrcClickListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap back into content coordinates. A tap in a gap between lines or in
                // empty space gives -1 and is ignored.
                int line = lineAt(e.getY());
                if (line < 0 || onLrcClickListener == null) {
                    return false;
                }
                // The start time is narrowed to int, the type showLrc also takes.
                onLrcClickListener.onLrcPlayClicked((int) lines.get(line).getStartTime());
                return true;
            }
        });
    }

    /**
     * Takes the lines of the parsed lyrics; showLrc then picks the current one.
     */
    public void init(LyricsParserUtil lyricsParser) {
        // showLrc stops at the first line that starts after the play time, so it relies on the
        // map's key order being start-time order.
        lines.clear();
        TreeMap<Integer, LyricsLineInfo> map = lyricsParser == null ? null : lyricsParser.getDefLyricsLineTreeMap();
        if (map != null) {
            lines.addAll(map.values());
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Resetting currentLine makes the next showLrc scroll even if it picks the same index as
        // before. Setting layoutWidth to -1 forces the new lines to be wrapped.
        currentLine = -1;
        layoutWidth = -1;
        ensureLayout();
        // Starts with the first line centred; onSizeChanged recentres once the view has been
        // measured.
        offsetY = lineCenter(0);
        invalidateView();
    }

    public void setHasLrc(boolean hasLrc) {
        this.hasLrc = hasLrc;
        invalidateView();
    }

    public void setOnLrcClickListener(OnLrcClickListener onLrcClickListener) {
        this.onLrcClickListener = onLrcClickListener;
    }

    /**
     * Highlights the last line that has started at playTime (ms) and scrolls it to the middle.
     */
    public void showLrc(final int playTime) {
        // May be called from a player thread. The call is reposted to the main thread because the
        // animator and the layout fields are only touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showLrc(playTime);
                }
            });
            return;
        }
        int line = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getStartTime() <= playTime) {
                line = i;
            } else {
                break;
            }
        }
        // Repeated calls within one line do nothing, so frequent progress updates don't restart
        // the scroll.
        if (line == currentLine) {
            return;
        }
        currentLine = line;
        ensureLayout();
        // When no line has started yet, the first line is centred but not highlighted.
        scrollTo(lineCenter(Math.max(line, 0)));
    }

    private void scrollTo(float target) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Before the view is laid out there is nothing to animate, so the offset jumps straight to
        // the target.
        if (getWidth() == 0) {
            offsetY = target;
            invalidate();
            return;
        }
        // Animates from the current offset, so an interrupted scroll continues from wherever it
        // stopped.
        scrollAnimator = ValueAnimator.ofFloat(offsetY, target);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the wrapping; the offset then snaps to the current line without
        // animation.
        layoutWidth = -1;
        ensureLayout();
        if (!lines.isEmpty()) {
            offsetY = lineCenter(Math.max(currentLine, 0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasLrc || lines.isEmpty()) {
            return;
        }
        ensureLayout();
        float centerX = getWidth() / 2f;
        // Converts content y to view y, so the content point at offsetY lands at the view's
        // middle.
        float shift = getHeight() / 2f - offsetY;
        for (int i = 0; i < lineRows.size(); i++) {
            float top = lineTops[i] + shift;
            List<String> rows = lineRows.get(i);
            // Skips lines that lie entirely above or below the view.
            if (top > getHeight() || top + rows.size() * rowHeight < 0) {
                continue;
            }
            Paint paint = i == currentLine ? paintHL : paintDef;
            for (int r = 0; r < rows.size(); r++) {
                canvas.drawText(rows.get(r), centerX, top + r * rowHeight + baselineInRow, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first; the default View handling runs only when
        // the detector doesn't consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Wraps every line to the current width and stacks the lines; redone when the width or the
     * lyrics change.
     */
    private void ensureLayout() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A width of 0 before measurement leaves the previous layout in place, and an unchanged
        // width means the cached rows are still valid.
        if (width <= 0 || width == layoutWidth) {
            return;
        }
        layoutWidth = width;
        lineRows.clear();
        lineTops = new float[lines.size()];
        float y = 0;
        for (int i = 0; i < lines.size(); i++) {
            List<String> rows = wrap(lines.get(i).getLineLyrics(), width);
            lineRows.add(rows);
            lineTops[i] = y;
            // E.g. a line wrapped to 2 rows of 46 px with a 28 px gap puts the next line's top 120
            // px lower.
            y += rows.size() * rowHeight + lineSpace;
        }
    }

    private List<String> wrap(String text, int width) {
        List<String> rows = new ArrayList<>();
        if (text == null) {
            text = "";
        }
        int start = 0;
        while (start < text.length()) {
            // Counts how many characters from start fit in width, measured with paintHL. Rows
            // break at any character, not at word boundaries.
            int count = paintHL.breakText(text, start, text.length(), true, width, null);
            // A glyph wider than the view still takes one character per row, so the loop always
            // advances.
            if (count <= 0) {
                count = 1;
            }
            rows.add(text.substring(start, start + count));
            start += count;
        }
        // An empty or null lyric still takes one blank row, so it keeps its spacing and can still
        // be tapped.
        if (rows.isEmpty()) {
            rows.add("");
        }
        return rows;
    }

    private float lineCenter(int line) {
        // Returns 0 for an empty list or one that is not laid out yet.
        if (line >= lineRows.size()) {
            return 0;
        }
        return lineTops[line] + lineRows.get(line).size() * rowHeight / 2f;
    }

    private int lineAt(float y) {
        // Reverses the shift applied in onDraw.
        float contentY = y - getHeight() / 2f + offsetY;
        for (int i = 0; i < lineRows.size(); i++) {
            if (contentY >= lineTops[i] && contentY < lineTops[i] + lineRows.get(i).size() * rowHeight) {
                return i;
            }
        }
        return -1;
    }

    private void invalidateView() {
        // init and setHasLrc may run off the main thread, where invalidate must not be called.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
