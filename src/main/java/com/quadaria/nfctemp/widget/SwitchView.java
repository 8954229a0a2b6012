package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadaria.nfctemp.R;

/**
 * On/off switch of the settings screen: a rounded track with a round knob, the track in
 * primaryColor when on and offColor when off. A tap does not flip it by itself: it tells the
 * listener which state the user asked for, and the listener sets {@link #setOpened} once the
 * setting is stored.
 */
public class SwitchView extends View {

    /**
     * Receives the state a tap asks for.
     */
    public interface OnStateChangedListener {
        void onSwitchOn(SwitchView view);

        void onSwitchOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int primaryColor;
    private final int offColor;
    private final int barColor;
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        primaryColor = a.getColor(R.styleable.SwitchView_primaryColor, 0xFF4EBB7F);
        offColor = a.getColor(R.styleable.SwitchView_offColor, 0xFFE3E3E3);
        barColor = a.getColor(R.styleable.SwitchView_barColor, Color.WHITE);
        opened = a.getBoolean(R.styleable.SwitchView_isOpened, false);
        a.recycle();
        setClickable(true);
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.onSwitchOff(this);
            } else {
                listener.onSwitchOn(this);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(opened ? primaryColor : offColor);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(barColor);
        float cx = opened ? track.right - r : track.left + r;
        canvas.drawCircle(cx, track.centerY(), r * 0.8f, paint);
    }
}
