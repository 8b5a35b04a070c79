// Stand-in for AutoLabelUI (dpizarro's autolabel library, not served): a view group of text labels.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AutoLabelUI extends LinearLayout {

    public AutoLabelUI(Context context) {
        this(context, null);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        removeAllViews();
    }

    // The position is kept as the label's tag.
    public void addLabel(String text, int position) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTag(position);
        addView(label);
    }

    public int getLabelsCounter() {
        return getChildCount();
    }
}
