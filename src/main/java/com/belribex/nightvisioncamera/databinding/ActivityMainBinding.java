/*
 * Gives typed, final references to the views of the activity_main layout. The inflate methods
 * build the tree from R.layout.activity_main and pass its root to bind. bind finds each required
 * child by id, stops at the first one that is absent, and otherwise hands them all to the private
 * constructor. The root itself doubles as layRoot, so the same object is reachable through getRoot
 * and through that field. An instance only holds these references, each set once.
 */
package com.belribex.nightvisioncamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.widgets.CircleImageView;
import com.belribex.nightvisioncamera.widgets.TextViewWithFont;
import com.belribex.nightvisioncamera.widgets.VerticalTextView;

/**
 * Implementing ViewBinding lets code that handles any binding reach the top-level view through
 * getRoot; every field below is final and is filled only through bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private, and read only through getRoot; the public layRoot field points to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is a descendant found by id in bind. Its declared type must match the
   * view in the layout, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout adRemovalContainer;

  @NonNull
  public final ImageView amplMinusBtn;

  @NonNull
  public final ImageView amplPlusBtn;

  @NonNull
  public final ImageView autoFocusBtn;

  @NonNull
  public final ImageView autoModeBtn;

  @NonNull
  public final ImageView bottomBarBg;

  @NonNull
  public final ImageView btnCameraLines;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final TextView btnMoreApps;

  @NonNull
  public final ImageView btnRecord;

  @NonNull
  public final ImageView btnSwitchCamera;

  /**
   * centerLines, cornerLines, topBarBg and viewAnim are typed as plain View, so any view class
   * with these ids is accepted, but callers get only View methods without a cast.
   */
  @NonNull
  public final View centerLines;

  @NonNull
  public final ImageView cloudyDayBtn;

  @NonNull
  public final View cornerLines;

  @NonNull
  public final ImageView dayLightBtn;

  @NonNull
  public final TextViewWithFont exposureTxt;

  @NonNull
  public final VerticalTextView exposureVerticalTxt;

  @NonNull
  public final ImageView fluorescentBtn;

  @NonNull
  public final ImageView icPhoto;

  @NonNull
  public final ImageView icVideo;

  @NonNull
  public final ImageView imgFocus;

  @NonNull
  public final CircleImageView imgGallery;

  @NonNull
  public final RelativeLayout layMoreApps;

  /**
   * Not a child lookup: bind takes the root view itself and casts it, so this field and rootView
   * are one object.
   */
  @NonNull
  public final ConstraintLayout layRoot;

  @NonNull
  public final ImageView photoModeBtn;

  @NonNull
  public final RecyclerView recMoreApps;

  @NonNull
  public final TextViewWithFont removeAds;

  @NonNull
  public final ImageView resetBtn;

  @NonNull
  public final ImageView resetIcon;

  @NonNull
  public final View topBarBg;

  @NonNull
  public final ImageView twilightBtn;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final ImageView videoModeBtn;

  @NonNull
  public final View viewAnim;

  @NonNull
  public final ImageView yellowSquare;

  @NonNull
  public final ImageView zoomMinusBtn;

  @NonNull
  public final ImageView zoomPlusBtn;

  @NonNull
  public final TextViewWithFont zoomTxt;

  @NonNull
  public final VerticalTextView zoomVerticalTxt;

  /**
   * Only bind calls this constructor. Many parameters share the type ImageView, so a swapped
   * argument would still compile and silently bind the wrong view; keep the argument order in bind
   * matched to this list.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adRemovalContainer, @NonNull ImageView amplMinusBtn,
      @NonNull ImageView amplPlusBtn, @NonNull ImageView autoFocusBtn,
      @NonNull ImageView autoModeBtn, @NonNull ImageView bottomBarBg,
      @NonNull ImageView btnCameraLines, @NonNull ImageView btnCapture,
      @NonNull ImageView btnFlash, @NonNull TextView btnMoreApps, @NonNull ImageView btnRecord,
      @NonNull ImageView btnSwitchCamera, @NonNull View centerLines,
      @NonNull ImageView cloudyDayBtn, @NonNull View cornerLines, @NonNull ImageView dayLightBtn,
      @NonNull TextViewWithFont exposureTxt, @NonNull VerticalTextView exposureVerticalTxt,
      @NonNull ImageView fluorescentBtn, @NonNull ImageView icPhoto, @NonNull ImageView icVideo,
      @NonNull ImageView imgFocus, @NonNull CircleImageView imgGallery,
      @NonNull RelativeLayout layMoreApps, @NonNull ConstraintLayout layRoot,
      @NonNull ImageView photoModeBtn, @NonNull RecyclerView recMoreApps,
      @NonNull TextViewWithFont removeAds, @NonNull ImageView resetBtn, @NonNull ImageView resetIcon,
      @NonNull View topBarBg, @NonNull ImageView twilightBtn, @NonNull TextView txtDuration,
      @NonNull ImageView videoModeBtn, @NonNull View viewAnim, @NonNull ImageView yellowSquare,
      @NonNull ImageView zoomMinusBtn, @NonNull ImageView zoomPlusBtn,
      @NonNull TextViewWithFont zoomTxt, @NonNull VerticalTextView zoomVerticalTxt) {
    this.rootView = rootView;
    this.adRemovalContainer = adRemovalContainer;
    this.amplMinusBtn = amplMinusBtn;
    this.amplPlusBtn = amplPlusBtn;
    this.autoFocusBtn = autoFocusBtn;
    this.autoModeBtn = autoModeBtn;
    this.bottomBarBg = bottomBarBg;
    this.btnCameraLines = btnCameraLines;
    this.btnCapture = btnCapture;
    this.btnFlash = btnFlash;
    this.btnMoreApps = btnMoreApps;
    this.btnRecord = btnRecord;
    this.btnSwitchCamera = btnSwitchCamera;
    this.centerLines = centerLines;
    this.cloudyDayBtn = cloudyDayBtn;
    this.cornerLines = cornerLines;
    this.dayLightBtn = dayLightBtn;
    this.exposureTxt = exposureTxt;
    this.exposureVerticalTxt = exposureVerticalTxt;
    this.fluorescentBtn = fluorescentBtn;
    this.icPhoto = icPhoto;
    this.icVideo = icVideo;
    this.imgFocus = imgFocus;
    this.imgGallery = imgGallery;
    this.layMoreApps = layMoreApps;
    this.layRoot = layRoot;
    this.photoModeBtn = photoModeBtn;
    this.recMoreApps = recMoreApps;
    this.removeAds = removeAds;
    this.resetBtn = resetBtn;
    this.resetIcon = resetIcon;
    this.topBarBg = topBarBg;
    this.twilightBtn = twilightBtn;
    this.txtDuration = txtDuration;
    this.videoModeBtn = videoModeBtn;
    this.viewAnim = viewAnim;
    this.yellowSquare = yellowSquare;
    this.zoomMinusBtn = zoomMinusBtn;
    this.zoomPlusBtn = zoomPlusBtn;
    this.zoomTxt = zoomTxt;
    this.zoomVerticalTxt = zoomVerticalTxt;
  }

  /**
   * Returns the root typed as ConstraintLayout rather than View, so callers can use
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater ignores the root element's layout_ attributes, and the
   * caller must add the returned root to a window or container itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView below.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so LayoutInflater returns the layout's own root rather than
    // the parent, which is what bind needs. Passing the parent still lets it supply layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root and ids match this layout, not only one built by inflate. It
   * throws a NullPointerException for a missing id, and a ClassCastException if rootView is not a
   * ConstraintLayout or a found view has another type.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup fails the error path after the labeled block
    // knows which id to report.
    int id;
    // The labeled block serves as a forward jump: a missing view breaks out to the error path, and
    // only a run where every lookup succeeds reaches the return inside. Lookups run in the order
    // shown and stop at the first absent id. For example, with both btnFlash and zoomTxt missing,
    // the message names only btnFlash.
    missingId: {
      id = R.id.adRemovalContainer;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, but
      // not rootView itself, and returns null when no view has the id.
      FrameLayout adRemovalContainer = ViewBindings.findChildViewById(rootView, id);
      if (adRemovalContainer == null) {
        break missingId;
      }

      id = R.id.amplMinusBtn;
      ImageView amplMinusBtn = ViewBindings.findChildViewById(rootView, id);
      if (amplMinusBtn == null) {
        break missingId;
      }

      id = R.id.amplPlusBtn;
      ImageView amplPlusBtn = ViewBindings.findChildViewById(rootView, id);
      if (amplPlusBtn == null) {
        break missingId;
      }

      id = R.id.autoFocusBtn;
      ImageView autoFocusBtn = ViewBindings.findChildViewById(rootView, id);
      if (autoFocusBtn == null) {
        break missingId;
      }

      id = R.id.autoModeBtn;
      ImageView autoModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (autoModeBtn == null) {
        break missingId;
      }

      id = R.id.bottomBarBg;
      ImageView bottomBarBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarBg == null) {
        break missingId;
      }

      id = R.id.btnCameraLines;
      ImageView btnCameraLines = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLines == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnMoreApps;
      TextView btnMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreApps == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.centerLines;
      View centerLines = ViewBindings.findChildViewById(rootView, id);
      if (centerLines == null) {
        break missingId;
      }

      id = R.id.cloudyDayBtn;
      ImageView cloudyDayBtn = ViewBindings.findChildViewById(rootView, id);
      if (cloudyDayBtn == null) {
        break missingId;
      }

      id = R.id.cornerLines;
      View cornerLines = ViewBindings.findChildViewById(rootView, id);
      if (cornerLines == null) {
        break missingId;
      }

      id = R.id.dayLightBtn;
      ImageView dayLightBtn = ViewBindings.findChildViewById(rootView, id);
      if (dayLightBtn == null) {
        break missingId;
      }

      id = R.id.exposureTxt;
      TextViewWithFont exposureTxt = ViewBindings.findChildViewById(rootView, id);
      if (exposureTxt == null) {
        break missingId;
      }

      id = R.id.exposureVerticalTxt;
      VerticalTextView exposureVerticalTxt = ViewBindings.findChildViewById(rootView, id);
      if (exposureVerticalTxt == null) {
        break missingId;
      }

      id = R.id.fluorescentBtn;
      ImageView fluorescentBtn = ViewBindings.findChildViewById(rootView, id);
      if (fluorescentBtn == null) {
        break missingId;
      }

      id = R.id.icPhoto;
      ImageView icPhoto = ViewBindings.findChildViewById(rootView, id);
      if (icPhoto == null) {
        break missingId;
      }

      id = R.id.icVideo;
      ImageView icVideo = ViewBindings.findChildViewById(rootView, id);
      if (icVideo == null) {
        break missingId;
      }

      id = R.id.imgFocus;
      ImageView imgFocus = ViewBindings.findChildViewById(rootView, id);
      if (imgFocus == null) {
        break missingId;
      }

      id = R.id.imgGallery;
      CircleImageView imgGallery = ViewBindings.findChildViewById(rootView, id);
      if (imgGallery == null) {
        break missingId;
      }

      id = R.id.layMoreApps;
      RelativeLayout layMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (layMoreApps == null) {
        break missingId;
      }

      // findChildViewById never examines rootView, so the root is taken directly rather than
      // looked up. The cast throws a ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layRoot = (ConstraintLayout) rootView;

      id = R.id.photoModeBtn;
      ImageView photoModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (photoModeBtn == null) {
        break missingId;
      }

      id = R.id.recMoreApps;
      RecyclerView recMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (recMoreApps == null) {
        break missingId;
      }

      id = R.id.removeAds;
      TextViewWithFont removeAds = ViewBindings.findChildViewById(rootView, id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.resetBtn;
      ImageView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.resetIcon;
      ImageView resetIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetIcon == null) {
        break missingId;
      }

      id = R.id.topBarBg;
      View topBarBg = ViewBindings.findChildViewById(rootView, id);
      if (topBarBg == null) {
        break missingId;
      }

      id = R.id.twilightBtn;
      ImageView twilightBtn = ViewBindings.findChildViewById(rootView, id);
      if (twilightBtn == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.videoModeBtn;
      ImageView videoModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoModeBtn == null) {
        break missingId;
      }

      id = R.id.viewAnim;
      View viewAnim = ViewBindings.findChildViewById(rootView, id);
      if (viewAnim == null) {
        break missingId;
      }

      id = R.id.yellowSquare;
      ImageView yellowSquare = ViewBindings.findChildViewById(rootView, id);
      if (yellowSquare == null) {
        break missingId;
      }

      id = R.id.zoomMinusBtn;
      ImageView zoomMinusBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoomMinusBtn == null) {
        break missingId;
      }

      id = R.id.zoomPlusBtn;
      ImageView zoomPlusBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoomPlusBtn == null) {
        break missingId;
      }

      id = R.id.zoomTxt;
      TextViewWithFont zoomTxt = ViewBindings.findChildViewById(rootView, id);
      if (zoomTxt == null) {
        break missingId;
      }

      id = R.id.zoomVerticalTxt;
      VerticalTextView zoomVerticalTxt = ViewBindings.findChildViewById(rootView, id);
      if (zoomVerticalTxt == null) {
        break missingId;
      }

      // Reached only after every lookup has returned a view, so all arguments are non-null.
      // rootView is cast again for the private field, giving the same object as layRoot.
      return new ActivityMainBinding((ConstraintLayout) rootView, adRemovalContainer, amplMinusBtn,
          amplPlusBtn, autoFocusBtn, autoModeBtn, bottomBarBg, btnCameraLines, btnCapture, btnFlash,
          btnMoreApps, btnRecord, btnSwitchCamera, centerLines, cloudyDayBtn, cornerLines,
          dayLightBtn, exposureTxt, exposureVerticalTxt, fluorescentBtn, icPhoto, icVideo, imgFocus,
          imgGallery, layMoreApps, layRoot, photoModeBtn, recMoreApps, removeAds, resetBtn,
          resetIcon, topBarBg, twilightBtn, txtDuration, videoModeBtn, viewAnim, yellowSquare,
          zoomMinusBtn, zoomPlusBtn, zoomTxt, zoomVerticalTxt);
    }
    // Converts the numeric id into its full resource name, so the message names the view instead
    // of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException keeps the @NonNull promise of the fields: a binding is never built
    // with a view missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
