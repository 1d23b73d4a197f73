/*
 * Wraps the item_education_page layout: a ConstraintLayout root holding a ProgressBar, a
 * FrameLayout, an ImageView and two TextViews. The inflate overloads lead into bind. bind resolves
 * each child by id, in field order, and stops at the first absent one with a NullPointerException
 * naming it. The root object is exposed twice, as the private rootView and as the public container
 * field.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemEducationPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout frImageContainer;

  @NonNull
  public final ImageView ivEducationImage;

  @NonNull
  public final TextView tvEducationMessage;

  @NonNull
  public final TextView tvEducationTitle;

  private ItemEducationPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar circleProgress, @NonNull ConstraintLayout container,
      @NonNull FrameLayout frImageContainer, @NonNull ImageView ivEducationImage,
      @NonNull TextView tvEducationMessage, @NonNull TextView tvEducationTitle) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.container = container;
    this.frImageContainer = frImageContainer;
    this.ivEducationImage = ivEducationImage;
    this.tvEducationMessage = tvEducationMessage;
    this.tvEducationTitle = tvEducationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEducationPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEducationPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root, which bind needs.
    // When attaching is asked for, the root is added to the parent afterwards, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.item_education_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEducationPageBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      // This cast needs no lookup. Because it runs after the circle_progress check, a missing
      // circle_progress is reported as a NullPointerException. When circle_progress is present, a
      // root of the wrong type throws ClassCastException before the later children are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fr_image_container;
      FrameLayout frImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (frImageContainer == null) {
        break missingId;
      }

      id = R.id.iv_education_image;
      ImageView ivEducationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEducationImage == null) {
        break missingId;
      }

      id = R.id.tv_education_message;
      TextView tvEducationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEducationMessage == null) {
        break missingId;
      }

      id = R.id.tv_education_title;
      TextView tvEducationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEducationTitle == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; both casts see one object, so container ==
      // rootView.
      return new ItemEducationPageBinding((ConstraintLayout) rootView, circleProgress, container,
          frImageContainer, ivEducationImage, tvEducationMessage, tvEducationTitle);
    }
    // The id left from the failed step is turned into its resource name, so the message names the
    // view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
