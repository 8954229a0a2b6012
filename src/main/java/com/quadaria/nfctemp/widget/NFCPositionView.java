/*
 * FrameLayout that places its first child so that the child's center sits on a grid point given by
 * column and row; any other children keep FrameLayout's own layout. onMeasure measures every child
 * first, so their measured sizes are ready when onLayout positions the first one.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @Descript 放置NFC图片布局
 */
public class NFCPositionView extends FrameLayout {


    private int row;

    private int column;

    private Context context;

    public NFCPositionView(Context context) {
        this(context, null);
    }

    public NFCPositionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFCPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int height = getHeight();
        // With no children there is nothing to position.
        if (getChildCount() <= 0) return;
        View v = getChildAt(0);
        int top = v.getTop();
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        // 按10列16行的网格把第一个子View的中心放到指定位置
        int left = (int) (width * column * 1.0f / 10) - w / 2;
        // E.g. a width of 1000, column 5 and a child 100 px wide give left 450; a height of 1600,
        // row 8 and a child 200 px tall give top 700.
        top = (int) (height * row * 1.0f / 16) - h / 2;
        // The child keeps its measured size and may extend past the parent's edges when the grid
        // point is near a border.
        v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size that super.onMeasure sets is replaced by the setMeasuredDimension call at the
        // end; only the rules there decide this view's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        int childCount = getChildCount();

        //测量所有的孩子
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // measureChild sizes each child against the parent's specs minus padding, which sets
            // the measured width and height that onLayout reads.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        //非EXACTLY模式时宽高取0
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : 0,
                heightMode == MeasureSpec.EXACTLY ? heightSize : 0);
    }

}
