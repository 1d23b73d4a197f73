/*
 * Binds the item_history_pass_purchase layout under a ConstraintLayout root: two plain Views, two
 * included sub-layouts, and the app's PassPurchaseReceiptView. The inflate overloads end in bind.
 * bind looks up each child by id in field order and turns the two include roots into
 * LayoutHistoryPaymentErrorBinding and LayoutTripHistoryHeaderBinding objects, stored as lytError
 * and lytHeader. The first child that cannot be found stops bind with a NullPointerException
 * naming that id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.PassPurchaseReceiptView;

public final class ItemHistoryPassPurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View additionalLine;

  @NonNull
  public final LayoutHistoryPaymentErrorBinding lytError;

  @NonNull
  public final LayoutTripHistoryHeaderBinding lytHeader;

  @NonNull
  public final View viewDivider;

  /**
   * Typed as PassPurchaseReceiptView, where ItemHistoryRideBinding holds a RideReceiptView under
   * the same view_receipt id. A view of another class with this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final PassPurchaseReceiptView viewReceipt;

  private ItemHistoryPassPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull View additionalLine, @NonNull LayoutHistoryPaymentErrorBinding lytError,
      @NonNull LayoutTripHistoryHeaderBinding lytHeader, @NonNull View viewDivider,
      @NonNull PassPurchaseReceiptView viewReceipt) {
    this.rootView = rootView;
    this.additionalLine = additionalLine;
    this.lytError = lytError;
    this.lytHeader = lytHeader;
    this.viewDivider = viewDivider;
    this.viewReceipt = viewReceipt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryPassPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the binding of a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryPassPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the layout root for bind. Attaching happens
    // afterwards by hand, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_history_pass_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryPassPurchaseBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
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
      // The error include is bound right after it is found. An exception from that bind propagates
      // before the header and the later views are looked up.
      LayoutHistoryPaymentErrorBinding binding_lytError = LayoutHistoryPaymentErrorBinding.bind(lytError);

      id = R.id.lyt_header;
      View lytHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytHeader == null) {
        break missingId;
      }
      // The header include is wrapped the same way and stored as lytHeader.
      LayoutTripHistoryHeaderBinding binding_lytHeader = LayoutTripHistoryHeaderBinding.bind(lytHeader);

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_receipt;
      // The receipt view is looked up last, so its absence is reported only when every earlier
      // view was found.
      PassPurchaseReceiptView viewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (viewReceipt == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; the root cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemHistoryPassPurchaseBinding((ConstraintLayout) rootView, additionalLine,
          binding_lytError, binding_lytHeader, viewDivider, viewReceipt);
    }
    // The exception message carries the full resource name of the first id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
