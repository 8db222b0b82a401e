/*
 * Supplies a fixed list of app icon entries to a RecyclerView. Each row is built from
 * ItemMoreAppsSmallBinding and wrapped in a MoreAppsSmallCard. onBindViewHolder looks up the entry
 * for a position and passes it to the card's bind, which sets the icon.
 */
package com.belribex.nightvisioncamera.moreapps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.databinding.ItemMoreAppsSmallBinding;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsSmallAdapter extends RecyclerView.Adapter<MoreAppsSmallCard> {
    private final List<MoreAppsOptions> options;

    public MoreAppsSmallAdapter() {
        // The list is filled once here and never changed, so getItemCount is always 10.
        options = new ArrayList<>();
        options.add(new MoreAppsOptions(R.drawable.ic_1));
        options.add(new MoreAppsOptions(R.drawable.ic_2));
        options.add(new MoreAppsOptions(R.drawable.ic_3));
        options.add(new MoreAppsOptions(R.drawable.ic_4));
        options.add(new MoreAppsOptions(R.drawable.ic_5));
        options.add(new MoreAppsOptions(R.drawable.ic_7));
        options.add(new MoreAppsOptions(R.drawable.ic_8));
        options.add(new MoreAppsOptions(R.drawable.ic_9));
        options.add(new MoreAppsOptions(R.drawable.ic_10));
        options.add(new MoreAppsOptions(R.drawable.ic_11));
    }

    public MoreAppsOptions getItem(int position) {
        // Positions at or past the end return null. A negative position is passed to List.get and
        // throws IndexOutOfBoundsException.
        if (position < options.size()) return options.get(position);
        return null;

    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(MoreAppsSmallCard holder, int position) {
        // RecyclerView binds positions below getItemCount, so getItem returns an entry here rather
        // than null.
        holder.bind(getItem(position));
    }

    @Override
    public MoreAppsSmallCard onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without the parent, so the row is not attached here. RecyclerView adds the row
        // itself when it lays out the list.
        return new MoreAppsSmallCard(ItemMoreAppsSmallBinding.inflate(LayoutInflater.from(parent.getContext())));
    }
}
