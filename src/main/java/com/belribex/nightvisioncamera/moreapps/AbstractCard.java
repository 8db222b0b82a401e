/*
 * Base RecyclerView holder whose subclasses receive their item as an untyped Object in bind and
 * cast it themselves. It captures the item view's Context for subclasses to use.
 */
package com.belribex.nightvisioncamera.moreapps;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractCard extends RecyclerView.ViewHolder {
    protected final Context context;

    public AbstractCard(View itemView) {
        super(itemView);
        // Taken from the item view, so it is the context the row was inflated with.
        this.context = itemView.getContext();
    }

    public abstract void bind(Object object);
}
