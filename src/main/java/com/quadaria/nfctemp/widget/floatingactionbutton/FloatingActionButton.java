/*
 * Round image button whose oval background updateBackground rebuilds whenever a colour or the size
 * changes, while onMeasure fixes the view to a square taken from the size setting, ignoring the
 * parent's measure specs. The constructor reads the attributes, falls back from fab_title to the
 * content description, and shows fab_icon when one is given. FloatingActionMenu styles its add
 * button through setColors.
 */
package com.quadaria.nfctemp.widget.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.quadaria.nfctemp.R;

/**
 * Round action button with an icon and a title (fab_title, else its content description; the
 * screens name the button with it): a circle in fab_colorNormal, fab_colorPressed while pressed
 * and fab_colorDisabled when disabled, 56 dp across (40 dp with fab_size mini). {@link #getIcon()} is the resource id last set, so a screen
 * can tell which icon a button shows.
 */
public class FloatingActionButton extends AppCompatImageButton {
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int colorNormal;
    private int colorPressed;
    private int colorDisabled;
    private int size;
    /**
     * 0 when no icon came from fab_icon or setIcon.
     */
    @DrawableRes
    private int icon;
    private String title;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
        colorNormal = a.getColor(R.styleable.FloatingActionButton_fab_colorNormal,
                ContextCompat.getColor(context, R.color.white));
        colorPressed = a.getColor(R.styleable.FloatingActionButton_fab_colorPressed, 0xFFE0E0E0);
        colorDisabled = a.getColor(R.styleable.FloatingActionButton_fab_colorDisabled, 0xFFBDBDBD);
        size = a.getInt(R.styleable.FloatingActionButton_fab_size, SIZE_NORMAL);
        icon = a.getResourceId(R.styleable.FloatingActionButton_fab_icon, 0);
        title = a.getString(R.styleable.FloatingActionButton_fab_title);
        a.recycle();
        // Applies only when fab_title is absent; the attribute wins over the content description.
        if (title == null && getContentDescription() != null) {
            title = getContentDescription().toString();
        }
        // 0 means no fab_icon attribute, so the image is left unset.
        if (icon != 0) {
            setImageResource(icon);
        }
        updateBackground();
    }

    /**
     * The third argument replaces the size, which the next measure pass uses; colorDisabled keeps
     * the value read from the attributes.
     */
    void setColors(int normal, int pressed, int size) {
        colorNormal = normal;
        colorPressed = pressed;
        this.size = size;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // A ColorStateList uses the first state set that matches, so disabled is checked before
        // pressed and the empty set catches every other state; with a different order a disabled
        // button could show the pressed colour.
        circle.setColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{colorDisabled, colorPressed, colorNormal}));
        setBackground(circle);
        // CENTER draws the icon at its own size without scaling it to the circle.
        setScaleType(ScaleType.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 56 dp at density 2 is 112 px; any size value other than SIZE_MINI is treated as normal.
        int diameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size == SIZE_MINI ? 40 : 56, getResources().getDisplayMetrics());
        setMeasuredDimension(diameter, diameter);
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    /**
     * Keeps the field in step with the image so getIcon reports the icon now shown.
     */
    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
        setImageResource(icon);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColorNormalResId(@ColorRes int colorNormal) {
        // Turns the colour resource into a colour value before rebuilding the background.
        this.colorNormal = ContextCompat.getColor(getContext(), colorNormal);
        updateBackground();
    }
}
