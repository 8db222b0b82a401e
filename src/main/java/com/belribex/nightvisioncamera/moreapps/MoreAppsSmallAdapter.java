package com.belribex.nightvisioncamera.moreapps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.databinding.ItemMoreAppsSmallBinding;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsSmallAdapter extends RecyclerView.Adapter<MoreAppsSmallCard> {
    /**
     * Fixed list of icon-only entries, built in the constructor; ic_6 is not included.
     */
    private final List<MoreAppsOptions> arrTimerOptions;

    public MoreAppsSmallAdapter() {
        arrTimerOptions = new ArrayList<>();
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_1));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_2));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_3));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_4));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_5));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_7));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_8));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_9));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_10));
        arrTimerOptions.add(new MoreAppsOptions(R.drawable.ic_11));
    }

    public MoreAppsOptions getItem(int position) {
        // Returns null for positions at or past the end; negative positions are not checked and
        // reach get, which throws.
        if (position < arrTimerOptions.size()) return arrTimerOptions.get(position);
        return null;

    }

    @Override
    public int getItemCount() {
        return arrTimerOptions.size();
    }

    @Override
    public void onBindViewHolder(MoreAppsSmallCard holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public MoreAppsSmallCard onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without the parent, so row layout params come from the RecyclerView defaults.
        return new MoreAppsSmallCard(ItemMoreAppsSmallBinding.inflate(LayoutInflater.from(parent.getContext())));
    }
}
