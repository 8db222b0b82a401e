/*
 * Binds the views of the fragment_remove_ads layout. It inflates the layout, optionally adds it to
 * a parent, then resolves four TextViewWithFont children by id: a payment button and label, and a
 * video button and label. These are held in public final fields next to the ConstraintLayout root.
 * Lookups run in a fixed order, and the first one missing aborts the binding with an exception
 * naming that view.
 */
package com.belribex.nightvisioncamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.widgets.TextViewWithFont;

public final class FragmentRemoveAdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewWithFont paymentBtn;

  @NonNull
  public final TextViewWithFont paymentLbl;

  @NonNull
  public final TextViewWithFont videoBtn;

  @NonNull
  public final TextViewWithFont videoLbl;

  private FragmentRemoveAdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewWithFont paymentBtn, @NonNull TextViewWithFont paymentLbl,
      @NonNull TextViewWithFont videoBtn, @NonNull TextViewWithFont videoLbl) {
    this.rootView = rootView;
    this.paymentBtn = paymentBtn;
    this.paymentLbl = paymentLbl;
    this.videoBtn = videoBtn;
    this.videoLbl = videoLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoveAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must place the returned root into a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoveAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the view is added manually below and bind
    // always gets the layout root. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_remove_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoveAdsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it names the view that was not found.
    // For example, if paymentBtn and paymentLbl resolve but videoBtn does not, id equals
    // R.id.videoBtn and no binding is created.
    missingId: {
      id = R.id.paymentBtn;
      TextViewWithFont paymentBtn = ViewBindings.findChildViewById(rootView, id);
      if (paymentBtn == null) {
        break missingId;
      }

      id = R.id.paymentLbl;
      TextViewWithFont paymentLbl = ViewBindings.findChildViewById(rootView, id);
      if (paymentLbl == null) {
        break missingId;
      }

      id = R.id.videoBtn;
      TextViewWithFont videoBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoBtn == null) {
        break missingId;
      }

      id = R.id.videoLbl;
      TextViewWithFont videoLbl = ViewBindings.findChildViewById(rootView, id);
      if (videoLbl == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires a ConstraintLayout as the
      // layout root.
      return new FragmentRemoveAdsBinding((ConstraintLayout) rootView, paymentBtn, paymentLbl,
          videoBtn, videoLbl);
    }
    // The resource name, rather than the raw integer id, goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
