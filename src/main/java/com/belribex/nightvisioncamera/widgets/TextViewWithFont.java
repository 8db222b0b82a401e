package com.belribex.nightvisioncamera.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The screens' text view; it draws with the theme's font. */
public class TextViewWithFont extends AppCompatTextView {

    public TextViewWithFont(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so it must stay for the view to be
     * usable in XML.
     */
    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
