/*
 * Binds the views of the fragment_active_pass layout to typed fields so callers need no lookups of
 * their own. The usual path is inflate, which inflates the layout and passes its root to bind.
 * bind finds all twelve child views by id and stops at the first one that is absent. When all are
 * present, it hands them, with the root cast to ConstraintLayout, to the private constructor, and
 * getRoot later returns that same root.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.PassItemView;

/**
 * Every public field is final and set once by the constructor. A binding therefore keeps pointing
 * at the views found when it was built, and a freshly inflated layout needs a new binding.
 */
public final class FragmentActivePassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow flowRideRemaining;

  @NonNull
  public final Flow flowTimeRemaining;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvPassActiveTitle;

  @NonNull
  public final TextView tvPassTitleDuration;

  @NonNull
  public final TextView tvRideRemaining;

  @NonNull
  public final TextView tvRideRemainingValue;

  @NonNull
  public final TextView tvTimeRemainingValue;

  @NonNull
  public final TextView tvValidFor;

  @NonNull
  public final PassItemView viewPassItem;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private FragmentActivePassBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flowRideRemaining, @NonNull Flow flowTimeRemaining, @NonNull Toolbar toolbar,
      @NonNull TextView tvExpireDate, @NonNull TextView tvLearnMore,
      @NonNull TextView tvPassActiveTitle, @NonNull TextView tvPassTitleDuration,
      @NonNull TextView tvRideRemaining, @NonNull TextView tvRideRemainingValue,
      @NonNull TextView tvTimeRemainingValue, @NonNull TextView tvValidFor,
      @NonNull PassItemView viewPassItem) {
    this.rootView = rootView;
    this.flowRideRemaining = flowRideRemaining;
    this.flowTimeRemaining = flowTimeRemaining;
    this.toolbar = toolbar;
    this.tvExpireDate = tvExpireDate;
    this.tvLearnMore = tvLearnMore;
    this.tvPassActiveTitle = tvPassActiveTitle;
    this.tvPassTitleDuration = tvPassTitleDuration;
    this.tvRideRemaining = tvRideRemaining;
    this.tvRideRemainingValue = tvRideRemainingValue;
    this.tvTimeRemainingValue = tvTimeRemainingValue;
    this.tvValidFor = tvValidFor;
    this.viewPassItem = viewPassItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_ attributes have no container to build LayoutParams
   * from; use the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentActivePassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams suited to it. Attaching is kept
    // false here and done by addView below, so root is always the inflated view rather than the
    // parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.fragment_active_pass, parent, false);
    // Passing true with a null parent makes addView throw a NullPointerException, so this
    // combination needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivePassBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in a fixed order and the first null ends them. For example, if both tvExpireDate
    // and tvValidFor are absent, id still holds R.id.tvExpireDate at the break, so only that name
    // is reported and the later lookups never run.
    missingId: {
      id = R.id.flow_ride_remaining;
      // findChildViewById searches below rootView and never matches rootView itself. The result
      // type comes from the variable, so a view of another class under this id fails with a
      // ClassCastException instead of being reported as missing.
      Flow flowRideRemaining = ViewBindings.findChildViewById(rootView, id);
      if (flowRideRemaining == null) {
        break missingId;
      }

      id = R.id.flow_time_remaining;
      Flow flowTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (flowTimeRemaining == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvExpireDate;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_learn_more;
      TextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tvPassActiveTitle;
      TextView tvPassActiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassActiveTitle == null) {
        break missingId;
      }

      id = R.id.tvPassTitleDuration;
      TextView tvPassTitleDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvPassTitleDuration == null) {
        break missingId;
      }

      id = R.id.tv_ride_remaining;
      TextView tvRideRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvRideRemaining == null) {
        break missingId;
      }

      id = R.id.tv_ride_remaining_value;
      TextView tvRideRemainingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRideRemainingValue == null) {
        break missingId;
      }

      id = R.id.tv_time_remaining_value;
      TextView tvTimeRemainingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRemainingValue == null) {
        break missingId;
      }

      id = R.id.tv_valid_for;
      TextView tvValidFor = ViewBindings.findChildViewById(rootView, id);
      if (tvValidFor == null) {
        break missingId;
      }

      id = R.id.view_pass_item;
      PassItemView viewPassItem = ViewBindings.findChildViewById(rootView, id);
      if (viewPassItem == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the layout's root to be
      // a ConstraintLayout.
      return new FragmentActivePassBinding((ConstraintLayout) rootView, flowRideRemaining,
          flowTimeRemaining, toolbar, tvExpireDate, tvLearnMore, tvPassActiveTitle,
          tvPassTitleDuration, tvRideRemaining, tvRideRemainingValue, tvTimeRemainingValue,
          tvValidFor, viewPassItem);
    }
    // getResourceName yields "package:type/entry", for example
    // "com.weltatia.sp_reservations:id/toolbar" when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Apart from the return inside the block, this throw is the only exit, so bind never yields a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
