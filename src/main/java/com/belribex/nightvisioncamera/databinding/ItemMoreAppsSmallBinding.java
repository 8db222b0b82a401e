/*
 * Binds the item_more_apps_small layout, which has a RelativeLayout root and one RoundedImageView
 * with id icon. MoreAppsSmallCard uses it to show an app icon. inflate builds the tree and calls
 * bind, which returns a holder or throws if the icon view is absent.
 */
package com.belribex.nightvisioncamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.utils.RoundedImageView;

public final class ItemMoreAppsSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView icon;

  private ItemMoreAppsSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoreAppsSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is neither attached nor given parent layout params.
    // MoreAppsSmallAdapter creates its rows this way.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoreAppsSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, so bind receives the item root. A true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_more_apps_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoreAppsSmallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, the only possible missing id is R.id.icon, and a break reports that one.
    missingId: {
      id = R.id.icon;
      RoundedImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemMoreAppsSmallBinding((RelativeLayout) rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
