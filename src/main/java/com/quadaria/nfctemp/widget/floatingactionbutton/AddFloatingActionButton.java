/*
 * Paints a plus sign over the round action button: onDraw lets the base button draw first, then
 * strokes two lines through the centre. FloatingActionMenu sets the colour through setPlusColor,
 * which repaints.
 */
package com.quadaria.nfctemp.widget.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quadaria.nfctemp.R;

/**
 * The "+" button that opens and closes a {@link FloatingActionMenu}: a plus sign in
 * fab_plusIconColor drawn on the round button.
 */
public class AddFloatingActionButton extends FloatingActionButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int plusColor;

    public AddFloatingActionButton(Context context) {
        this(context, null);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddFloatingActionButton);
        plusColor = a.getColor(R.styleable.AddFloatingActionButton_fab_plusIconColor, 0xFF333333);
        a.recycle();
    }

    void setPlusColor(int color) {
        plusColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base draws the background and any icon first, so the plus lies on top of them.
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Arm length and stroke width scale with the width: a 112 px button gets arms of about 20
        // px on each side of the centre and a 5.6 px stroke.
        float half = getWidth() * 0.18f;
        paint.setColor(plusColor);
        paint.setStrokeWidth(getWidth() * 0.05f);
        canvas.drawLine(cx - half, cy, cx + half, cy, paint);
        canvas.drawLine(cx, cy - half, cx, cy + half, paint);
    }
}
