/*
 * Draws a horizontal music range selector: a background line, a colored segment between a left and
 * a right thumb, and a white line from the left thumb to the play position. setTime sets the track
 * length and the first span, then thumbs dragged in onTouchEvent resize the span, keeping a gap of
 * at least minSize and capping it at mValidDistance by carrying the other thumb along. Each move
 * turns thumb x positions back into times and reports them through OnMusicPlayControllerListener.
 * setPlayProgress moves the play marker the other way, from time to pixels. All geometry relies on
 * onMeasure having set bgBarWidth and the vertical center.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

public class PlayMusicControllerView extends View {

    /**
     * Values of mFlag, recording what the last ACTION_DOWN hit; MOVE and UP act only on CLICK_LEFT
     * and CLICK_RIGHT.
     */
    private static final int CLICK_PLAY = 0;
    private static final int CLICK_LEFT = 1;
    private static final int CLICK_RIGHT = 2;
    private static final int CLICK_LINE = 3;
    private static final int CLICK_INVALID = -1;
    /**
     * Vertical centers of the thumbs, set to half of mHeight in onMeasure.
     */
    private float mLeftThumbY, mRightThumbY;
    private float bgBarWidth;//框的宽度
    private int mWidth;
    private int mHeight;
    private int mFlag = CLICK_INVALID;//-1非合法
    private int bgBarColor = Color.parseColor("#D8D8D8");//背景颜色
    private int barColor = Color.parseColor("#ff00ca");//进度下背景颜色
    private float barHeight = 2;//线的粗细
    private float playSize = 16;//播放进度大小
    private float mPlayThumbX, mPlayThumbY;
    private float operationSize = 20;//左右控制器大小
    private float mPlayEndX, mPlayEndY;
    private Drawable left, right;
    private OnMusicPlayControllerListener listener;
    /**
     * Full track length from setTime, used to map between pixels along the bar and time.
     */
    private long musicTime;
    /**
     * An x position in view pixels that includes the operationSize / 2 inset, not a length from
     * the bar start.
     */
    private float mPlayDistance;//当前播放时间对应的长度
    private long playTime;//当前播放的UI 时间；

    /**
     * Starts true, so the thumbs stay hidden and can't be hit until setTime clears it; a tap on
     * the line toggles it.
     */
    private boolean showPlayThumb = true;//显示播放，隐藏左右按钮
    private float mLeftThumbX, mRightThumbX;
    /**
     * Largest allowed span between the thumbs, in pixels: bgBarWidth times the clip/track ratio,
     * fixed by setTime.
     */
    private float mValidDistance;
    private int minSize = 10;//滑动的最小距离（两个按钮）(像素)
    /**
     * True after the right thumb was pushed against the minimum gap; it is then drawn on top and
     * wins touches where both hit areas overlap.
     */
    private boolean above;


    public PlayMusicControllerView(Context context) {
        this(context, null);
    }

    public PlayMusicControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint mPlayBarPaint, mBgBarPaint, mBarPaint, mButtonPaint;

    public PlayMusicControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are declared in dp and converted to pixels once here; all later geometry is in
        // pixels.
        barHeight = DisplayUtil.dip2px(context, barHeight);
        playSize = DisplayUtil.dip2px(context, playSize);
        operationSize = DisplayUtil.dip2px(context, operationSize);
        minSize = DisplayUtil.dip2px(context, minSize);

        left = getResources().getDrawable(R.mipmap.play_back);
        right = getResources().getDrawable(R.mipmap.play_next);


        mPlayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayBarPaint.setColor(Color.WHITE);
        mPlayBarPaint.setStyle(Paint.Style.STROKE);
        mPlayBarPaint.setStrokeWidth(barHeight);

        mBgBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint.setColor(Color.WHITE);
        mBgBarPaint.setStrokeWidth(barHeight);
        mBgBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barHeight);

        mLeftThumbX = operationSize / 2;
        mRightThumbX = operationSize / 2 + operationSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBgBarPaint.setColor(bgBarColor);
        mBarPaint.setColor(barColor);
        drawBgBar(canvas);
        drawBar(canvas);
        drawPlayLine(canvas);
        // Thumbs are drawn last so they cover the line ends, and the one drawn second ends up on
        // top.
        if (!showPlayThumb) {
            if (above) {
                drawLeftThumb(canvas);
                drawRightThumb(canvas);
            } else {
                drawRightThumb(canvas);
                drawLeftThumb(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // bgBarWidth leaves operationSize / 2 at each end so the thumbs centered on the ends fit.
        // Example: width 700 without padding and operationSize 60 gives a bar of 640 from x 30 to
        // 670.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        bgBarWidth = mWidth - operationSize;
        mLeftThumbY = mHeight / 2;
        mRightThumbY = mHeight / 2;
        mPlayThumbY = mHeight / 2;
        mPlayEndY = mHeight / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left thumb is tested first, so it wins where the hit areas overlap. While
                // above is true the right thumb lies over it, so the right one is tested instead.
                if (touchLeft(event) && !above) {
                    mFlag = CLICK_LEFT;
                    if (null != listener) {
                        listener.onScrollPlayBefore();
                    }
                } else {
                    if (touchRight(event)) {
                        // Grabbing the right thumb moves the play marker back to the left thumb.
                        mPlayDistance = mLeftThumbX;
                        mFlag = CLICK_RIGHT;
                        if (null != listener) {
                            listener.onScrollPlayBefore();
                        }
                    } else {
                        if (touchLine(event)) {
                            mFlag = CLICK_LINE;
                            // A tap on the segment between the thumbs shows or hides them.
                            showPlayThumb = !showPlayThumb;
                        } else {
                            mFlag = CLICK_INVALID;
                            break;
                        }
                    }
                }
                // Returning true for a hit keeps the MOVE and UP events of the gesture coming
                // here; a miss breaks out and returns false.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mFlag == CLICK_LEFT) {
                    // Clamp at the bar start.
                    if (event.getX() <= operationSize / 2) {
                        mLeftThumbX = operationSize / 2;
                    } else if (mRightThumbX - event.getX() < mValidDistance || event.getX() < operationSize / 2) {
                        if (event.getX() >= mRightThumbX - minSize) {
                            mLeftThumbX = mRightThumbX - minSize;
                        } else {
                            mLeftThumbX = event.getX();
                        }
                    } else {
                        // Moving further left would widen the span past the cap, so the right
                        // thumb follows at exactly mValidDistance.
                        mLeftThumbX = event.getX();
                        mRightThumbX = mLeftThumbX + mValidDistance;
                    }
                    mPlayDistance = mLeftThumbX;
                    if (null != listener) {
                        // Pixels to time: with operationSize 60, bgBarWidth 640, musicTime 64000
                        // and the left thumb at x 350, the start is (350 - 30) / 640 * 64000 =
                        // 32000.
                        listener.onStartTime((long) (((mLeftThumbX - operationSize / 2) / bgBarWidth) * musicTime));
                        listener.onEndTime((long) (((mRightThumbX - operationSize / 2) / bgBarWidth) * musicTime));
                    }
                    updateView();
                } else if (mFlag == CLICK_RIGHT) {
                    // Pushing against the left thumb stops at minSize and sets above, so the right
                    // thumb is drawn over it and tested first.
                    if (event.getX() <= mLeftThumbX + minSize) {
                        mRightThumbX = mLeftThumbX + minSize;
                        above = true;
                    } else if (event.getX() >= bgBarWidth + operationSize / 2) {
                        // Clamp at the bar end, x = bgBarWidth + operationSize / 2.
                        mRightThumbX = bgBarWidth + operationSize / 2;
                        above = false;
                    } else {
                        if (event.getX() - mLeftThumbX < mValidDistance || event.getX() > bgBarWidth + operationSize / 2) {
                            mRightThumbX = event.getX();
                            above = false;
                        } else {
                            // Span would exceed the cap, so the left thumb is pulled along to stay
                            // mValidDistance behind.
                            mRightThumbX = event.getX();
                            mLeftThumbX = mRightThumbX - mValidDistance;
                            above = false;
                        }
                    }
                    mPlayDistance = mLeftThumbX;
                    if (null != listener) {
                        listener.onStartTime((long) (((mLeftThumbX - operationSize / 2) / bgBarWidth) * musicTime));
                        listener.onEndTime((long) (((mRightThumbX - operationSize / 2) / bgBarWidth) * musicTime));
                    }
                    updateView();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a thumb drag gets the closing callback that pairs with onScrollPlayBefore.
                if (mFlag == CLICK_LEFT || mFlag == CLICK_RIGHT) {
                    if (null != listener) {
                        listener.onScrollPlayAfter();
                    }
                }
                updateView();
                break;
        }
        return false;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getBgBarColor() {
        return bgBarColor;
    }

    public void setBgBarColor(int bgBarColor) {
        this.bgBarColor = bgBarColor;
    }

    public float getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    public void setPlayProgress(int progress) {
        // Inverse of the thumb mapping: progress 16000 of musicTime 64000 with bgBarWidth 640 and
        // operationSize 60 gives 0.25 * 640 + 30 = 190.
        mPlayDistance = progress / (float) musicTime * bgBarWidth + operationSize / 2;
        updateView();
    }

    /**
     * trackTime is the full track length and tMusicTime the clip length, capped at the track.
     * Example: 60000 and 15000 with bgBarWidth 600 give a ratio of 0.25, so the thumbs start 150
     * px apart. Called before measuring, bgBarWidth is still 0.
     */
    public void setTime(long trackTime, long tMusicTime) {
        musicTime = trackTime;
        showPlayThumb = false;
        mLeftThumbX = operationSize / 2;
        mPlayDistance = mLeftThumbX;//当前播放标记长度
        float mLeftLineRatio;
        // A clip at least as long as the track selects the whole bar.
        if (tMusicTime >= musicTime) {
            mLeftLineRatio = 1.0f;
        } else if (trackTime != 0) {
            mLeftLineRatio = tMusicTime / (float) musicTime;
        } else {
            mLeftLineRatio = 0;
        }
        mValidDistance = bgBarWidth * mLeftLineRatio;
        mRightThumbX = mLeftThumbX + mValidDistance;
        if (null != listener) {
            // The start is reported as 0 because the left thumb was just reset to the bar start.
            listener.onStartTime(0);
            listener.onEndTime((long) (((mRightThumbX - operationSize / 2) / bgBarWidth) * musicTime));
        }
        updateView();
    }

    private void drawBgBar(Canvas canvas) {
        // Spans the whole bar from operationSize / 2 to mWidth - operationSize / 2, whatever the
        // thumbs are doing.
        canvas.drawLine(operationSize / 2, mHeight / 2, mWidth - operationSize / 2, mHeight / 2, mBgBarPaint);
    }

    private void drawBar(Canvas canvas) {
        canvas.drawLine(mLeftThumbX, mLeftThumbY, mRightThumbX, mRightThumbY, mBarPaint);
    }

    private void drawPlayLine(Canvas canvas) {//播放进度
        // Drawn after the colored segment, from the left thumb to the marker, so it overlays the
        // played part.
        mPlayEndX = mPlayDistance;
        canvas.drawLine(mLeftThumbX, mLeftThumbY, mPlayEndX, mPlayEndY, mPlayBarPaint);
    }

    private void drawPlayThumb(Canvas canvas) {
        mPlayThumbX = mPlayDistance;
        canvas.drawCircle(mPlayThumbX, mPlayThumbY, playSize / 2, mButtonPaint);
    }

    private void drawLeftThumb(Canvas canvas) {
        if (null != left) {
            // The drawable is an operationSize square centered on the thumb position.
            left.setBounds((int) (mLeftThumbX - operationSize / 2),
                    (int) (mLeftThumbY - operationSize / 2),
                    (int) (mLeftThumbX + operationSize / 2),
                    (int) (mLeftThumbY + operationSize / 2));
            left.draw(canvas);
        }
    }

    private void drawRightThumb(Canvas canvas) {
        if (null != right) {
            right.setBounds((int) (mRightThumbX - operationSize / 2),
                    (int) (mRightThumbY - operationSize / 2),
                    (int) (mRightThumbX + operationSize / 2),
                    (int) (mRightThumbY + operationSize / 2));
            right.draw(canvas);
        }
    }

    /**
     * The hit square is 2 * operationSize wide, twice the drawn thumb, and thumbs that are hidden
     * can't be hit.
     */
    private boolean touchLeft(MotionEvent event) {//左边操作区
        if (showPlayThumb) {
            return false;
        }
        return new RectF(mLeftThumbX - operationSize, mLeftThumbY - operationSize,
                mLeftThumbX + operationSize, mLeftThumbY + operationSize)
                .contains(event.getX(), event.getY());
    }

    private boolean touchRight(MotionEvent event) {//右边操作区
        if (showPlayThumb) {
            return false;
        }
        return new RectF(mRightThumbX - operationSize, mRightThumbY - operationSize,
                mRightThumbX + operationSize, mRightThumbY + operationSize)
                .contains(event.getX(), event.getY());
    }

    /**
     * Covers the segment between the thumb drawables, operationSize tall; it has no showPlayThumb
     * check, so the tap works whether thumbs are shown or hidden.
     */
    public boolean touchLine(MotionEvent event) {
        return new RectF(mLeftThumbX + operationSize / 2, mLeftThumbY - operationSize / 2,
                mRightThumbX - operationSize / 2, mLeftThumbY + operationSize / 2)
                .contains(event.getX(), event.getY());
    }

    public void updateView() {
        // invalidate only on the main thread; postInvalidate lets other threads request a redraw.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * onStartTime and onEndTime carry the thumb positions as times; onScrollPlayBefore and
     * onScrollPlayAfter bracket a thumb drag.
     */
    public interface OnMusicPlayControllerListener {
        public void onStartTime(long m);

        public void onEndTime(long m);

        public void onScrollChangePlayTime(long m);

        public void onScrollPlayBefore();

        public void onScrollPlayAfter();
    }
}
