/*
 * Draws a horizontal section header: a black title on white, then a chevron image from the QMUI
 * theme attribute. The title takes all leftover width and the arrow is a square. onMeasure pins
 * the row height to 56dp, and the arrow's size is that same height.
 */
package com.quadaria.nfctemp.feature.home.push

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper

/**
 * 带箭头的分组头部控件
 */
class QDSectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val arrowView: ImageView
    private val titleView: TextView
    private val fixedHeight: Int
    /**
     * Only the height spec is replaced, with EXACTLY fixedHeight. The parent's width spec passes
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY)
        )
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        fixedHeight = QMUIDisplayHelper.dp2px(getContext(), 56)
        val padding24 = QMUIDisplayHelper.dp2px(context, 24)
        titleView = TextView(getContext())
        titleView.setTextSize(18F)
        titleView.setTextColor(Color.BLACK)
        titleView.setPadding(padding24, 0, padding24, 0)
        // Zero width with weight 1 lets the title take whatever width the arrow leaves.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F))
        arrowView = AppCompatImageView(context)
        arrowView.setImageDrawable(
            QMUIResHelper.getAttrDrawable(
                getContext(),
                R.attr.qmui_common_list_item_chevron
            )
        )
        arrowView.setScaleType(ImageView.ScaleType.CENTER)
        // Width and height both equal fixedHeight, so the arrow cell is square and fills the row's
        // height. ScaleType CENTER draws the chevron unscaled in its middle.
        addView(arrowView, LayoutParams(fixedHeight, fixedHeight))
    }
}
