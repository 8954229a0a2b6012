/*
 * Draws grid lines for a RecyclerView: getItemOffsets reserves a 1 px strip to the right of and
 * below each child, and onDraw paints those strips under the children, so neighbouring cells meet
 * at a single line.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines of the statistics grids: a 1 px line along the right and the bottom edge of every
 * cell, so neighbouring cells share one line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = 0xFFE0E0E0;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Left and top stay 0, so the line on those sides comes from the neighbouring cell; only
        // the grid's outer left and top edges get no line.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip runs to bottom + 1, so it also fills the corner pixel where it
            // meets the horizontal strip below.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom() + 1, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, paint);
        }
    }
}
