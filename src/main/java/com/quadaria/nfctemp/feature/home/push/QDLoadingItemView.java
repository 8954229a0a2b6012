package com.quadaria.nfctemp.feature.home.push;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;

/**
 * Row holding one centred loading view. Its height is forced in onMeasure whatever the parent
 * asks.
 */
public class QDLoadingItemView extends FrameLayout {

    private QMUILoadingView loadingView;

    public QDLoadingItemView(@NonNull Context context) {
        // Delegates so both constructors build the same child view.
        this(context, null);
    }

    public QDLoadingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadingView = new QMUILoadingView(context, QMUIDisplayHelper.dp2px(context, 24), Color.LTGRAY);
        // WRAP_CONTENT on both axes: the child keeps its own size and gravity centres it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // start() here and stop() on detach form a pair tied to window attachment. A recycled row may
        // attach and detach many times.
        loadingView.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingView.stop();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded for EXACTLY this value. The width spec passes
        // through unchanged.
        int height = QMUIDisplayHelper.dp2px(getContext(), 48);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
