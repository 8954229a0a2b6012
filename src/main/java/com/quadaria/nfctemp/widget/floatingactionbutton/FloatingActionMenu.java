/*
 * Vertical LinearLayout that appends its own AddFloatingActionButton after the inflated children,
 * so it sits last, at the bottom, and shows or hides the other children. The expanded flag starts
 * false, matching the collapsed state that onFinishInflate sets; expand, collapse and toggle
 * change the flag and the visibility together.
 */
package com.quadaria.nfctemp.widget.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quadaria.nfctemp.R;

/**
 * A column of action buttons over an {@link AddFloatingActionButton}: collapsed, only the "+"
 * button shows; a tap on it expands the menu (the buttons appear above it), another tap or
 * {@link #collapse()} folds it again. The buttons are the menu's children in the layout.
 */
public class FloatingActionMenu extends LinearLayout {
    private final AddFloatingActionButton addButton;
    private boolean expanded;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        addButton = new AddFloatingActionButton(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionMenu);
        // The add button takes its colours and size from the menu's own attributes, since it is
        // created in code rather than declared in the layout.
        addButton.setColors(
                a.getColor(R.styleable.FloatingActionMenu_fab_addButtonColorNormal, 0xFFFFFFFF),
                a.getColor(R.styleable.FloatingActionMenu_fab_addButtonColorPressed, 0xFFE0E0E0),
                a.getInt(R.styleable.FloatingActionMenu_fab_addButtonSize, FloatingActionButton.SIZE_NORMAL));
        addButton.setPlusColor(a.getColor(R.styleable.FloatingActionMenu_fab_addButtonPlusIconColor, 0xFF333333));
        a.recycle();
        addButton.setOnClickListener(v -> toggle());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so it follows every child from the layout.
        addView(addButton);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            // Every child, the add button included, gets an 8 dp top margin; the cast holds
            // because children of a LinearLayout carry LinearLayout.LayoutParams.
            params.topMargin = gap;
        }
        showButtons(false);
    }

    private void showButtons(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != addButton) {
                // GONE rather than INVISIBLE, so a collapsed menu takes up only the add button's
                // space.
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
        // 135 degrees turns the plus into a slanted cross while the menu is expanded; 0 restores
        // it.
        addButton.setRotation(show ? 135f : 0f);
    }

    public void expand() {
        expanded = true;
        showButtons(true);
    }

    public void collapse() {
        expanded = false;
        showButtons(false);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

}
