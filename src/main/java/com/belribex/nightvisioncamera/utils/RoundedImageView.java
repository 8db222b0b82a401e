/*
 * Clips its drawing to a rounded rectangle that covers the whole view.
 */
package com.belribex.nightvisioncamera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Draws its picture with rounded corners, a fifth of its shorter side in radius. */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float cornerRadius() {
        // For a 300 by 200 view the radius is 200 / 5 = 40.
        return Math.min(getWidth(), getHeight()) / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cornerRadius();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // The path is rebuilt on every draw, so size changes need no extra handling, and reusing
        // the fields avoids allocating on each frame.
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Restoring after drawing keeps the clip from reaching anything drawn later on this
        // canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
