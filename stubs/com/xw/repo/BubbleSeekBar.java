// Stand-in for the com.xw.repo.BubbleSeekBar library view, written for this app: only the members
// the app calls (layout constructors, setProgress(float), setOnProgressChangedListener and the
// OnProgressChangedListener interface). A plain horizontal seek bar with a float value, drawn as
// a track, a filled part and a round thumb; no bubble.
//
// Range: min 0.1 and max 2.0 by default (the speech rate stored by Configuracion, default 0.83).
// A layout may override them with the plain attributes android:min and android:max (integers,
// e.g. the text-size bar of Letter_Size needs its own range).
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Unlike the library view, which shows a bubble with the value while the thumb is dragged, this
 * stub draws no bubble and has no bubble, section or tick-mark settings.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                               boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                                  boolean fromUser);
    }

    /**
     * These defaults differ from the library, whose range is 0 to 100 and is set through its own
     * bsb_min and bsb_max attributes; this stub reads only android:min and android:max and ignores
     * any bsb_ attribute.
     */
    private static final float DEFAULT_MIN = 0.1f;
    private static final float DEFAULT_MAX = 2.0f;
    private static final int COLOR_TRACK = 0xFFCCCCCC;
    private static final int COLOR_PROGRESS = 0xFF3F51B5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = DEFAULT_MIN;
    private float max = DEFAULT_MAX;
    private float progress = DEFAULT_MIN;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Must stay sorted by id: android.R.attr.max (0x01010136) < android.R.attr.min.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.max, android.R.attr.min});
            float readMax = a.getFloat(0, DEFAULT_MAX);
            float readMin = a.getFloat(1, DEFAULT_MIN);
            a.recycle();
            if (readMax > readMin) {
                min = readMin;
                max = readMax;
            }
        }
        progress = min;
        setClickable(true);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Clamps to [min, max], then reports onProgressChanged and getProgressOnFinally (fromUser false). */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, intProgress(), this.progress, false);
            listener.getProgressOnFinally(this, intProgress(), this.progress, false);
        }
    }

    private float clamp(float value) {
        if (Float.isNaN(value)) return min;
        return Math.max(min, Math.min(max, value));
    }

    private int intProgress() {
        return Math.round(progress);
    }

    private float thumbRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float valueAt(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) return progress;
        float fraction = (x - left) / (right - left);
        fraction = Math.max(0f, Math.min(1f, fraction));
        return clamp(min + fraction * (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                float value = valueAt(event.getX());
                if (value != progress || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(this, intProgress(), progress, true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float value = valueAt(event.getX());
                    if (value != progress) {
                        progress = value;
                        invalidate();
                        if (listener != null) {
                            listener.onProgressChanged(this, intProgress(), progress, true);
                        }
                    }
                    if (listener != null) {
                        listener.getProgressOnActionUp(this, intProgress(), progress);
                    }
                    performClick();
                }
                if (listener != null) {
                    listener.getProgressOnFinally(this, intProgress(), progress, true);
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int desiredHeight = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) return;
        float density = getResources().getDisplayMetrics().density;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float fraction = (max > min) ? (progress - min) / (max - min) : 0f;
        float thumbX = left + fraction * (right - left);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(COLOR_TRACK);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(COLOR_PROGRESS);
        canvas.drawLine(left, cy, thumbX, cy, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbX, cy, thumbRadius(), paint);
    }
}
