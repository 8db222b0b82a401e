package com.belribex.nightvisioncamera.moreapps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns touches on RecyclerView children into item click and long-press callbacks through a
 * GestureDetector.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener mListener) {
        this.mListener = mListener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                onTouchDown();
                // Returning false from onDown still feeds the event to the detector; onTouchDown
                // is only a hook for subclasses.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // -1 means the child has no adapter position, for example while it is being
                    // removed.
                    if (position > -1) {
                        RecyclerItemClickListener.this.mListener.onLongItemClick(child, position);
                    }
                }
            }
        });
    }

    public void onTouchDown() {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Masking keeps the action code alone, so a pointer index in the high bits does not stop
        // ACTION_UP from matching.
        if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            onTouchUp();
        }
        // The detector is fed only while a child is under the finger and a listener is set, and
        // returns true on a single tap up.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int i = view.getChildAdapterPosition(child);
            if (i > -1) {
                mListener.onItemClick(child, i);
            }
            // Consumes the tap even when the position is -1, so the RecyclerView does not handle
            // it.
            return true;
        }
        return false;
    }


    public void onTouchUp() {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    /**
     * After release, onInterceptTouchEvent stops before using the detector only while a child is
     * under the touch, because the listener check comes first.
     */
    public void release() {
        mGestureDetector = null;
        mListener = null;
    }
}
