/*
 * Gives typed access to the activity_photo_view layout. inflate builds the tree from
 * R.layout.activity_photo_view and passes its root to bind. bind looks up each required child by
 * id in a fixed order, stops at the first missing one with a NullPointerException, and otherwise
 * passes them all to the private constructor. The root must be a RelativeLayout, and each found
 * view must match its field's declared type, or a ClassCastException is thrown.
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
import com.belribex.nightvisioncamera.widgets.ViewPagerFixed;

public final class ActivityPhotoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final RelativeLayout layBar;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as the custom ViewPagerFixed, so the layout must declare that class for this id; a plain
   * pager there would fail the cast in bind.
   */
  @NonNull
  public final ViewPagerFixed viewPager;

  /**
   * bottomBar and layBar share the type RelativeLayout, and the four buttons share ImageView.
   * Swapping arguments of the same type would compile yet bind the wrong view, so the order in
   * bind must match this list.
   */
  private ActivityPhotoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull ImageView btnBack, @NonNull ImageView btnDelete,
      @NonNull ImageView btnEdit, @NonNull ImageView btnShare, @NonNull RelativeLayout layBar,
      @NonNull TextView txtTitle, @NonNull ViewPagerFixed viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnShare = btnShare;
    this.layBar = layBar;
    this.txtTitle = txtTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false so that inflate returns the layout's own root for bind; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id still holding the failed lookup, so the message after the
    // block names that id; lookups after the first missing view never run.
    missingId: {
      id = R.id.bottomBar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layBar;
      RelativeLayout layBar = ViewBindings.findChildViewById(rootView, id);
      if (layBar == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPagerFixed viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityPhotoViewBinding((RelativeLayout) rootView, bottomBar, btnBack, btnDelete,
          btnEdit, btnShare, layBar, txtTitle, viewPager);
    }
    // Converts the numeric id to its resource name, so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
