/*
 * Binds the views of the item_gallery layout, whose root is a RelativeLayout. It holds an image, a
 * video icon and a length text. inflate creates the tree and passes it to bind, which finds the
 * three children by id in a fixed order. It either returns a holder with all of them set, or
 * throws naming the first id it could not find.
 */
package com.belribex.nightvisioncamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belribex.nightvisioncamera.R;

public final class ItemGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconVideo;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView txtLength;

  private ItemGalleryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconVideo,
      @NonNull ImageView img, @NonNull TextView txtLength) {
    this.rootView = rootView;
    this.iconVideo = iconVideo;
    this.img = img;
    this.txtLength = txtLength;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment. The returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached here rather than by the inflater, so bind sees the item root itself.
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.item_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still set
    // to the view being searched. For example, a missing txtLength leaves id as R.id.txtLength,
    // even though iconVideo and img were found.
    missingId: {
      id = R.id.iconVideo;
      ImageView iconVideo = ViewBindings.findChildViewById(rootView, id);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.txtLength;
      TextView txtLength = ViewBindings.findChildViewById(rootView, id);
      if (txtLength == null) {
        break missingId;
      }

      // The cast requires the item layout's root to be a RelativeLayout.
      return new ItemGalleryBinding((RelativeLayout) rootView, iconVideo, img, txtLength);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
