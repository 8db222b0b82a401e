/*
 * Gives typed access to the activity_permissions layout. inflate builds the tree and passes its
 * root to bind, which requires btnTurnOn and layInfo to be present below a RelativeLayout root. If
 * either is absent, bind throws a NullPointerException naming the missing id.
 */
package com.belribex.nightvisioncamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belribex.nightvisioncamera.R;

public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnTurnOn;

  @NonNull
  public final LinearLayout layInfo;

  private ActivityPermissionsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnTurnOn,
      @NonNull LinearLayout layInfo) {
    this.rootView = rootView;
    this.btnTurnOn = btnTurnOn;
    this.layInfo = layInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up btnTurnOn first, then layInfo; if both are absent, only btnTurnOn is reported. The
   * root is cast to RelativeLayout, which throws a ClassCastException for any other root class.
   */
  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnTurnOn;
      Button btnTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTurnOn == null) {
        break missingId;
      }

      id = R.id.layInfo;
      LinearLayout layInfo = ViewBindings.findChildViewById(rootView, id);
      if (layInfo == null) {
        break missingId;
      }

      // Reached only when both lookups returned views, so the @NonNull fields are never null.
      return new ActivityPermissionsBinding((RelativeLayout) rootView, btnTurnOn, layInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
