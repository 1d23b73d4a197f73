/*
 * Gives typed access to the six text views of a pass offer card. Each inflate overload ends in
 * bind, which resolves the ids one after another under the ConstraintLayout root. The binding is
 * built only when all six are found; otherwise a NullPointerException names the first missing id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for lyt_pass, the content of a pass offer card.
 */
public final class LytPassBinding implements ViewBinding {
  /**
   * Returned by getRoot, while the text views are reached through their own fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGroupRideWarning;

  @NonNull
  public final TextView tvPassDetails;

  @NonNull
  public final TextView tvPassLifetime;

  @NonNull
  public final TextView tvPassRate;

  @NonNull
  public final TextView tvPassTitle;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private, so a binding is always made through bind with every view already found.
   */
  private LytPassBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvGroupRideWarning,
      @NonNull TextView tvPassDetails, @NonNull TextView tvPassLifetime,
      @NonNull TextView tvPassRate, @NonNull TextView tvPassTitle, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvGroupRideWarning = tvGroupRideWarning;
    this.tvPassDetails = tvPassDetails;
    this.tvPassLifetime = tvPassLifetime;
    this.tvPassRate = tvPassRate;
    this.tvPassTitle = tvPassTitle;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout parameters from it without being
    // attached. The explicit addView then attaches only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.lyt_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytPassBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id it searched for,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.tv_group_ride_warning;
      TextView tvGroupRideWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRideWarning == null) {
        break missingId;
      }

      id = R.id.tv_pass_details;
      TextView tvPassDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPassDetails == null) {
        break missingId;
      }

      id = R.id.tv_pass_lifetime;
      TextView tvPassLifetime = ViewBindings.findChildViewById(rootView, id);
      if (tvPassLifetime == null) {
        break missingId;
      }

      id = R.id.tv_pass_rate;
      TextView tvPassRate = ViewBindings.findChildViewById(rootView, id);
      if (tvPassRate == null) {
        break missingId;
      }

      id = R.id.tv_pass_title;
      TextView tvPassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassTitle == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Throws ClassCastException if the card layout's root is not a ConstraintLayout.
      return new LytPassBinding((ConstraintLayout) rootView, tvGroupRideWarning, tvPassDetails,
          tvPassLifetime, tvPassRate, tvPassTitle, tvPrice);
    }
    // For example, a missing tv_price yields a message ending in id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
