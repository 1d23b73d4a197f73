/*
 * Binds the layout_pass_details layout: a ConstraintLayout root holding four ImageViews and five
 * TextViews. inflate produces the view tree, and bind resolves all nine children by ID in a fixed
 * order, checking the image views before the text views. The resulting object hands those nine
 * views to callers as final fields, so code filling in the screen works on typed references
 * instead of searching the tree.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Fields are assigned once in the constructor: nine child views plus the private root, all
 * non-null once bind returns.
 */
public final class LayoutPassDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChargingExplanation;

  @NonNull
  public final ImageView ivFreeUnlock;

  @NonNull
  public final ImageView ivRefundExplanation;

  @NonNull
  public final ImageView ivTimeLimit;

  @NonNull
  public final TextView tvChargingExplanation;

  @NonNull
  public final TextView tvFreeUnlock;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvRefundExplanation;

  @NonNull
  public final TextView tvTimeLimit;

  private LayoutPassDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChargingExplanation, @NonNull ImageView ivFreeUnlock,
      @NonNull ImageView ivRefundExplanation, @NonNull ImageView ivTimeLimit,
      @NonNull TextView tvChargingExplanation, @NonNull TextView tvFreeUnlock,
      @NonNull TextView tvLearnMore, @NonNull TextView tvRefundExplanation,
      @NonNull TextView tvTimeLimit) {
    this.rootView = rootView;
    this.ivChargingExplanation = ivChargingExplanation;
    this.ivFreeUnlock = ivFreeUnlock;
    this.ivRefundExplanation = ivRefundExplanation;
    this.ivTimeLimit = ivTimeLimit;
    this.tvChargingExplanation = tvChargingExplanation;
    this.tvFreeUnlock = tvFreeUnlock;
    this.tvLearnMore = tvLearnMore;
    this.tvRefundExplanation = tvRefundExplanation;
    this.tvTimeLimit = tvTimeLimit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPassDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPassDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the view returned here is the layout's own root, which bind
    // expects to be a ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_pass_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind can also be called directly on a view tree inflated elsewhere, as long as all nine IDs
   * below are found under the given root.
   */
  @NonNull
  public static LayoutPassDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The lookup order decides which ID is reported when several views are missing: if
    // iv_time_limit and tv_free_unlock are both absent, the block stops at iv_time_limit and only
    // that name appears in the message.
    missingId: {
      id = R.id.iv_charging_explanation;
      ImageView ivChargingExplanation = ViewBindings.findChildViewById(rootView, id);
      if (ivChargingExplanation == null) {
        break missingId;
      }

      id = R.id.iv_free_unlock;
      ImageView ivFreeUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeUnlock == null) {
        break missingId;
      }

      id = R.id.iv_refund_explanation;
      ImageView ivRefundExplanation = ViewBindings.findChildViewById(rootView, id);
      if (ivRefundExplanation == null) {
        break missingId;
      }

      id = R.id.iv_time_limit;
      ImageView ivTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeLimit == null) {
        break missingId;
      }

      id = R.id.tv_charging_explanation;
      TextView tvChargingExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingExplanation == null) {
        break missingId;
      }

      id = R.id.tv_free_unlock;
      TextView tvFreeUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeUnlock == null) {
        break missingId;
      }

      id = R.id.tv_learn_more;
      TextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tv_refund_explanation;
      TextView tvRefundExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundExplanation == null) {
        break missingId;
      }

      id = R.id.tv_time_limit;
      TextView tvTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLimit == null) {
        break missingId;
      }

      // Reaching this line means all nine lookups returned a view, so the cast is the only
      // remaining way for bind to fail.
      return new LayoutPassDetailsBinding((ConstraintLayout) rootView, ivChargingExplanation,
          ivFreeUnlock, ivRefundExplanation, ivTimeLimit, tvChargingExplanation, tvFreeUnlock,
          tvLearnMore, tvRefundExplanation, tvTimeLimit);
    }
    // For example, with tv_learn_more absent and every earlier view present, the message ends in
    // com.weltatia.sp_reservations:id/tv_learn_more.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers of bind and inflate get either
    // a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
