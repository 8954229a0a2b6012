// Stand-in for MPAndroidChart's Description (stubs/; the library is served by no registry): a text
// drawn at the chart's bottom right.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public Description() {
        mTextSize = Utils.convertDpToPixel(8f);
    }

    public String getText() {
        return text;
    }
}
