package com.belribex.nightvisioncamera.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.belribex.nightvisioncamera.utils.RoundedImageView;

/** Draws its picture cut to a circle: corners of half its side on a square view. */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius() {
        // The smaller side sets the radius, so a non-square view still shows a full circle: on
        // 100x60 the radius is 30.
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
