/*
 * Wraps one inflated item_trip layout, whose root is a LinearLayout, in an object whose public
 * final fields give direct access to its nine child views, including a nested ReceiptView. Callers
 * either inflate the layout through one of the two inflate methods or pass an existing view to
 * bind. Both paths end in bind, which looks up every child by ID and either builds the instance or
 * throws, naming the first missing ID. All nine IDs are read from com.weltatia.link.R, not this
 * package's R, so the item_trip layout must declare its children under those IDs.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ReceiptView;

public final class ItemTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View additionalLine;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final ReceiptView viewReceipt;

  /**
   * Private, so bind is the only way to create an instance; bind passes only views it has already
   * checked for null, so no field is ever null.
   */
  private ItemTripBinding(@NonNull LinearLayout rootView, @NonNull View additionalLine,
      @NonNull ImageView arrow, @NonNull ProgressBar circleProgress, @NonNull TextView cost,
      @NonNull TextView date, @NonNull TextView errorText, @NonNull LinearLayout header,
      @NonNull View viewDivider, @NonNull ReceiptView viewReceipt) {
    this.rootView = rootView;
    this.additionalLine = additionalLine;
    this.arrow = arrow;
    this.circleProgress = circleProgress;
    this.cost = cost;
    this.date = date;
    this.errorText = errorText;
    this.header = header;
    this.viewDivider = viewDivider;
    this.viewReceipt = viewReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached; the
   * caller adds getRoot() somewhere itself.
   */
  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root, which bind
    // casts; with true it would return the parent instead. A non-null parent here only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_trip, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below, naming its ID.
    int id;
    // Lookups run in field order and stop at the first null, so id holds the ID that failed. For
    // example, if arrow is missing, id is still com.weltatia.link.R.id.arrow at the break, and the
    // message names arrow even if later views are also absent.
    missingId: {
      id = com.weltatia.link.R.id.additionalLine;
      View additionalLine = rootView.findViewById(id);
      if (additionalLine == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.arrow;
      // The found view is cast to ImageView by the assignment, so a view of another class under
      // this ID throws ClassCastException rather than the missing-view exception.
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.circle_progress;
      ProgressBar circleProgress = rootView.findViewById(id);
      if (circleProgress == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.cost;
      TextView cost = rootView.findViewById(id);
      if (cost == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.error_text;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.view_receipt;
      ReceiptView viewReceipt = rootView.findViewById(id);
      if (viewReceipt == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind isn't a LinearLayout, even after every
      // child was found.
      return new ItemTripBinding((LinearLayout) rootView, additionalLine, arrow, circleProgress,
          cost, date, errorText, header, viewDivider, viewReceipt);
    }
    // getResourceName gives the full resource name for the message, for example one ending in
    // :id/arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
