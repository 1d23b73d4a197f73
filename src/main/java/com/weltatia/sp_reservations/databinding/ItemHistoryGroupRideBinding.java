/*
 * Binds the item_history_group_ride layout under a ConstraintLayout root: two plain Views, a
 * LinearLayout, and two included sub-layouts. bind looks up each child by id in field order. The
 * two include roots are handed to their own binding classes, and those bindings, not the raw
 * views, become lytError and lytHeader. The first child not found ends bind with a
 * NullPointerException naming its id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemHistoryGroupRideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View additionalLine;

  /**
   * A binding for the included error layout, so its inner views are reached through lytError's
   * fields rather than by id from this class.
   */
  @NonNull
  public final LayoutHistoryPaymentErrorBinding lytError;

  @NonNull
  public final LayoutTripHistoryHeaderBinding lytHeader;

  @NonNull
  public final LinearLayout lytReceipts;

  @NonNull
  public final View viewDivider;

  private ItemHistoryGroupRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull View additionalLine, @NonNull LayoutHistoryPaymentErrorBinding lytError,
      @NonNull LayoutTripHistoryHeaderBinding lytHeader, @NonNull LinearLayout lytReceipts,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.additionalLine = additionalLine;
    this.lytError = lytError;
    this.lytHeader = lytHeader;
    this.lytReceipts = lytReceipts;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryGroupRideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryGroupRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so bind gets the layout root rather than the parent.
    // It is then added to the parent by hand, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_history_group_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryGroupRideBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Unlike the other ids this one is camel case, and R.id.additionalLine must match that exact
      // spelling in the layout.
      id = R.id.additionalLine;
      View additionalLine = ViewBindings.findChildViewById(rootView, id);
      if (additionalLine == null) {
        break missingId;
      }

      id = R.id.lyt_error;
      View lytError = ViewBindings.findChildViewById(rootView, id);
      if (lytError == null) {
        break missingId;
      }
      // The sub-binding is built as soon as its view is found. Any exception from
      // LayoutHistoryPaymentErrorBinding.bind leaves this method before lyt_header and the later
      // ids are looked up.
      LayoutHistoryPaymentErrorBinding binding_lytError = LayoutHistoryPaymentErrorBinding.bind(lytError);

      id = R.id.lyt_header;
      View lytHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytHeader == null) {
        break missingId;
      }
      // Same pattern for the header include; its binding is stored in lytHeader.
      LayoutTripHistoryHeaderBinding binding_lytHeader = LayoutTripHistoryHeaderBinding.bind(lytHeader);

      id = R.id.lyt_receipts;
      // A plain LinearLayout, not an include, so it is stored as is.
      LinearLayout lytReceipts = ViewBindings.findChildViewById(rootView, id);
      if (lytReceipts == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all five lookups and both sub-bindings succeed; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemHistoryGroupRideBinding((ConstraintLayout) rootView, additionalLine,
          binding_lytError, binding_lytHeader, lytReceipts, viewDivider);
    }
    // The id left from the failed step becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
