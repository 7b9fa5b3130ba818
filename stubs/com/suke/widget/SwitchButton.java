// Stand-in for the com.suke.widget.SwitchButton library view, written for this app: only the
// members the app calls (layout constructors, setChecked, setOnCheckedChangeListener).
// A plain switch: a click toggles it; drawn as a rounded track and a round thumb.
package com.suke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library view, which animates the thumb and reads its own sb_ layout attributes such
 * as sb_checked, this stub ignores every layout attribute and redraws the thumb at once at either
 * end of the track.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_TRACK_ON = 0xFF51D367;
    private static final int COLOR_TRACK_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    /** Calls the listener only when the state changes. */
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = Math.min(h, w) / 2f;

        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = radius * 0.15f;
        float thumbRadius = radius - inset;
        float cx = checked ? left + w - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2f, thumbRadius, paint);
    }
}
