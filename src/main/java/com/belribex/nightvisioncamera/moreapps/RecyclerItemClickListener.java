/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks.
 * onInterceptTouchEvent feeds events into a GestureDetector. When the detector reports a completed
 * single tap over a child, it calls onItemClick with that child's adapter position. Long presses
 * come from the detector's onLongPress callback instead. onTouchDown and onTouchUp are empty hooks
 * that subclasses can override. release drops the detector and the listener so no more callbacks
 * occur.
 */
package com.belribex.nightvisioncamera.moreapps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false leaves the DOWN event unintercepted, so the RecyclerView still
                // receives it and can scroll. The detector still starts tracking the press for tap
                // and long-press detection.
                onTouchDown();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the child under the press point at the moment the long press fires.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION means the child has no adapter position, for example while it
                    // is being removed.
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onLongItemClick(child, position);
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
        // ACTION_MASK strips the pointer index bits, so the check matches an UP from any pointer
        // encoding. onTouchUp runs for every UP, whether or not it lands on a child.
        if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            onTouchUp();
        }
        // The detector is fed only while a child is under the touch and a listener is set. Touches
        // over empty space therefore never reach it. Because the listener check comes first, after
        // release the null detector is not called.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
            // Consumes the tap even when there is no position, so the RecyclerView does not handle
            // it.
            return true;
        }
        return false;
    }


    public void onTouchUp() {

    }

    /**
     * Stays empty because interception happens only at the end of a tap, when there is no further
     * gesture left to handle.
     */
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
     * After this call, onInterceptTouchEvent always returns false and long presses are no longer
     * detected.
     */
    public void release() {
        mGestureDetector = null;
        mListener = null;
    }
}
