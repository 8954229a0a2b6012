/*
 * Edit text that, on every focus change (whether gaining or losing focus), puts the cursor at the
 * end and then selects the whole text, so that typing replaces the old content.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class LastInputEditText extends AppCompatEditText implements View.OnFocusChangeListener {



    public LastInputEditText(Context context) {
        super(context);
        // Each constructor registers the view as its own focus listener; calling
        // setOnFocusChangeListener from outside replaces it and drops the select-all behavior.
        this.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        CharSequence curContent = this.getText();
        if(curContent != null){
            this.setSelection(curContent.length());
            this.setSelection(0,curContent.length());
        }
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnFocusChangeListener(this);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnFocusChangeListener(this);
    }
}
