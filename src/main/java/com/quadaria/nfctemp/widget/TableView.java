/*
 * Measures and draws a text table from a header list and row lists held in the view. The fluent
 * setters only change those lists, so refresh() must follow for onMeasure to recompute the total
 * height and onDraw to repaint. Both passes size each row through heightOf, which splits lines the
 * same way drawCells does, so measured and drawn heights agree.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quadaria.nfctemp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table of the statistics and chart screens: a header row on a coloured band and text rows, the
 * columns sharing the width equally, one divider line between rows and columns. A cell may hold
 * several lines ("\n"); a row is as tall as its tallest cell. Built fluently:
 * {@code clear().setHeader(...).addRow(...)}, then {@link #refresh()} redraws it.
 */
public class TableView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dividerColor;
    private final float dividerWidth;
    private final int headerColor;
    private final int headerTextColor;
    private final float headerTextSize;
    private final float rowHeight;
    private final int textColor;
    private final float textSize;
    /**
     * An empty header means no header band is measured or drawn.
     */
    private final List<String> header = new ArrayList<>();
    /**
     * Each row is its own copy of the cells passed in; rows may differ in length, and a shorter
     * row leaves its right-hand columns blank.
     */
    private final List<List<String>> rows = new ArrayList<>();

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableView);
        dividerColor = a.getColor(R.styleable.TableView_dividerColor, 0xFFE0E0E0);
        dividerWidth = a.getDimension(R.styleable.TableView_dividerWidth, dp(1));
        headerColor = a.getColor(R.styleable.TableView_headerColor, 0xFFF2F2F2);
        headerTextColor = a.getColor(R.styleable.TableView_headerTextColor, 0xFF333333);
        headerTextSize = a.getDimension(R.styleable.TableView_headerTextSize, sp(12));
        rowHeight = a.getDimension(R.styleable.TableView_rowHeight, dp(28));
        textColor = a.getColor(R.styleable.TableView_textColor, 0xFF666666);
        textSize = a.getDimension(R.styleable.TableView_textSize, sp(12));
        a.recycle();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** Removes the header and every row. */
    public TableView clear() {
        header.clear();
        rows.clear();
        return this;
    }

    public TableView setHeader(String... titles) {
        header.clear();
        header.addAll(Arrays.asList(titles));
        return this;
    }

    public TableView addRow(String... cells) {
        rows.add(new ArrayList<>(Arrays.asList(cells)));
        return this;
    }

    /** Lays the table out again for its new content and redraws it. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    private int columnCount() {
        int n = header.size();
        for (List<String> row : rows) {
            n = Math.max(n, row.size());
        }
        // At least 1, so the width division in onDraw never divides by zero when the table is
        // empty.
        return Math.max(n, 1);
    }

    private static int lineCount(List<String> cells) {
        int n = 1;
        for (String cell : cells) {
            if (cell != null) {
                // The -1 limit keeps trailing empty strings, so "12.5\n" counts as two lines,
                // matching how drawCells splits the same text.
                n = Math.max(n, cell.split("\n", -1).length);
            }
        }
        return n;
    }

    private float heightOf(List<String> cells, float size) {
        // Each line takes 1.3 times the text size, plus 8 dp of padding, with rowHeight as the
        // floor. At density 3 with 12 sp text (36 px) and 28 dp rows (84 px), one line gives 46.8
        // + 24 = 70.8, so the row is 84 px; two lines give 93.6 + 24 = 117.6 px.
        return Math.max(rowHeight, lineCount(cells) * size * 1.3f + dp(8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 0;
        if (!header.isEmpty()) {
            height += heightOf(header, headerTextSize);
        }
        for (List<String> row : rows) {
            height += heightOf(row, textSize);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The added dividerWidth leaves room for the line under the last row; resolveSize lets an
        // exact or at-most height from the parent override the computed height.
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height + dividerWidth), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Columns split the width evenly, even when a row has fewer cells than the widest row.
        float columnWidth = (float) getWidth() / columnCount();
        float top = 0;
        if (!header.isEmpty()) {
            float h = heightOf(header, headerTextSize);
            paint.setColor(headerColor);
            canvas.drawRect(0, 0, getWidth(), h, paint);
            drawCells(canvas, header, top, h, columnWidth, headerTextColor, headerTextSize);
            top += h;
        }
        for (List<String> row : rows) {
            float h = heightOf(row, textSize);
            drawCells(canvas, row, top, h, columnWidth, textColor, textSize);
            top += h;
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        // Horizontal lines fall at the bottom of the header and of each row, using the same
        // heights as the fill pass above.
        float y = 0;
        if (!header.isEmpty()) {
            y += heightOf(header, headerTextSize);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (List<String> row : rows) {
            y += heightOf(row, textSize);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        // Vertical lines reach down to top, the summed height of the header and all rows.
        for (int i = 1; i < columnCount(); i++) {
            canvas.drawLine(i * columnWidth, 0, i * columnWidth, top, paint);
        }
    }

    private void drawCells(Canvas canvas, List<String> cells, float top, float height, float columnWidth,
                           int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < cells.size(); i++) {
            // A null cell draws as empty text.
            String cell = cells.get(i) == null ? "" : cells.get(i);
            String[] lines = cell.split("\n", -1);
            float lineHeight = size * 1.3f;
            // Centres the block of lines vertically in the row; adding size moves from the block's
            // top edge to the first line's baseline. Each line is drawn at its column's centre
            // because the paint is centre-aligned.
            float y = top + (height - lines.length * lineHeight) / 2f + size;
            for (String line : lines) {
                canvas.drawText(line, (i + 0.5f) * columnWidth, y, paint);
                y += lineHeight;
            }
        }
    }
}
