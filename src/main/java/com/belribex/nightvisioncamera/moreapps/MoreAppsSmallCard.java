/*
 * Holder for one small app row that shows an entry's icon drawable in the binding's icon view.
 */
package com.belribex.nightvisioncamera.moreapps;

import androidx.annotation.NonNull;

import com.belribex.nightvisioncamera.databinding.ItemMoreAppsSmallBinding;

public class MoreAppsSmallCard extends AbstractCard {
    private final ItemMoreAppsSmallBinding binding;

    public MoreAppsSmallCard(@NonNull ItemMoreAppsSmallBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(Object o) {
        // The cast accepts only MoreAppsOptions. A null item fails when iconId is read.
        MoreAppsOptions item = (MoreAppsOptions) o;
        binding.icon.setImageResource(item.iconId);
    }
}
