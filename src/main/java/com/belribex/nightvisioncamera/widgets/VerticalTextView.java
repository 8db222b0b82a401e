/*
 * Draws a text view's laid-out text turned a quarter turn. Measuring swaps the two specs and then
 * the two sizes, so the view takes the upright text's size transposed; drawing rotates the canvas
 * about one corner so the text fills that transposed box.
 */
package com.belribex.nightvisioncamera.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws its text turned on its side. Direction 0 turns it clockwise (read top to bottom), 1
 * counter-clockwise (read bottom to top), as the camera screen's icons turn.
 */
public class VerticalTextView extends AppCompatTextView {
    private int direction;

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        if (this.direction == direction) return;
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as though upright by passing the height spec as the width spec; the next line
        // swaps the result, so text measured 200x40 becomes a 40x200 view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() == null) return;
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        canvas.save();
        if (direction == 0) {
            // Moving the origin to the top-right corner before turning 90 degrees puts the text's
            // top-left there, so lines run downward inside the view.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // For the other direction the origin moves to the bottom-left and the turn is -90, so
            // the text reads upward.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
