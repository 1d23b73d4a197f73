/*
 * Binds the ride-safely rule row: inflate loads R.layout.item_ride_safely_rule, then bind finds
 * the dot_tv and rule_tv TextViews under the ConstraintLayout root and passes them to the private
 * constructor. A missing view ends binding with a NullPointerException that names the resource.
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

public final class ItemRideSafelyRuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dotTv;

  @NonNull
  public final TextView ruleTv;

  private ItemRideSafelyRuleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dotTv,
      @NonNull TextView ruleTv) {
    this.rootView = rootView;
    this.dotTv = dotTv;
    this.ruleTv = ruleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideSafelyRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideSafelyRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root. When attachToParent is
    // true, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.item_ride_safely_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideSafelyRuleBinding bind(@NonNull View rootView) {
    int id;
    // rule_tv is looked up only after dot_tv is found, and a break leaves id pointing at the view
    // that was missing.
    missingId: {
      id = R.id.dot_tv;
      TextView dotTv = ViewBindings.findChildViewById(rootView, id);
      if (dotTv == null) {
        break missingId;
      }

      id = R.id.rule_tv;
      TextView ruleTv = ViewBindings.findChildViewById(rootView, id);
      if (ruleTv == null) {
        break missingId;
      }

      return new ItemRideSafelyRuleBinding((ConstraintLayout) rootView, dotTv, ruleTv);
    }
    // For example, with dot_tv absent the message ends in id/dot_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
