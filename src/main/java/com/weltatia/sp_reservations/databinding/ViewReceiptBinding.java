/*
 * Holds the views of the view_receipt layout as public final fields that callers fill in directly:
 * a ConstraintLayout root with twenty-eight TextViews, a LinearLayout named feeContainer, an
 * ImageView and a plain divider View. Instances come only from bind, called directly or through
 * either inflate overload. bind resolves all thirty-one child IDs in a fixed order and throws,
 * naming the first one it cannot find. Most IDs come from this package's R, but card_last4,
 * image_card and view_divider are read from com.weltatia.link.R, so those three must match that
 * class when the layout changes.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ViewReceiptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView autoReloadAmount;

  @NonNull
  public final TextView cardCharge;

  @NonNull
  public final TextView cardLast4;

  @NonNull
  public final TextView exclusiveTaxesAmount;

  @NonNull
  public final TextView fareAmount;

  /**
   * feeContainer is the only ViewGroup among the fields, so it is the one place callers can add
   * child views at run time; bind checks only that it exists, not what it contains.
   */
  @NonNull
  public final LinearLayout feeContainer;

  @NonNull
  public final ImageView imageCard;

  @NonNull
  public final TextView inclusiveTaxesAmount;

  @NonNull
  public final TextView newBalanceAmount;

  @NonNull
  public final TextView prevBalanceAmount;

  @NonNull
  public final TextView promoAmount;

  @NonNull
  public final TextView scooterShortcode;

  @NonNull
  public final TextView subtotalAmount;

  @NonNull
  public final TextView textAutoReload;

  @NonNull
  public final TextView textCharged;

  @NonNull
  public final TextView textDateTime;

  @NonNull
  public final TextView textExclusiveTaxes;

  @NonNull
  public final TextView textExclusiveTaxesLabel;

  @NonNull
  public final TextView textFare;

  @NonNull
  public final TextView textInclusiveTaxes;

  @NonNull
  public final TextView textInclusiveTaxesLabel;

  @NonNull
  public final TextView textNewBalance;

  @NonNull
  public final TextView textPrevBalance;

  @NonNull
  public final TextView textPromo;

  @NonNull
  public final TextView textSubtotal;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textTripDuration;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final TextView tvFreeRideBody;

  @NonNull
  public final TextView tvFreeRideTitle;

  /**
   * Declared as a plain View, so any view class under this ID is accepted without a cast failure.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Takes the root and all thirty-one children in bind's lookup order. Being private, it is
   * reached only after bind's null checks, so no field is ever null.
   */
  private ViewReceiptBinding(@NonNull ConstraintLayout rootView, @NonNull TextView autoReloadAmount,
      @NonNull TextView cardCharge, @NonNull TextView cardLast4,
      @NonNull TextView exclusiveTaxesAmount, @NonNull TextView fareAmount,
      @NonNull LinearLayout feeContainer, @NonNull ImageView imageCard,
      @NonNull TextView inclusiveTaxesAmount, @NonNull TextView newBalanceAmount,
      @NonNull TextView prevBalanceAmount, @NonNull TextView promoAmount,
      @NonNull TextView scooterShortcode, @NonNull TextView subtotalAmount,
      @NonNull TextView textAutoReload, @NonNull TextView textCharged,
      @NonNull TextView textDateTime, @NonNull TextView textExclusiveTaxes,
      @NonNull TextView textExclusiveTaxesLabel, @NonNull TextView textFare,
      @NonNull TextView textInclusiveTaxes, @NonNull TextView textInclusiveTaxesLabel,
      @NonNull TextView textNewBalance, @NonNull TextView textPrevBalance,
      @NonNull TextView textPromo, @NonNull TextView textSubtotal, @NonNull TextView textTotal,
      @NonNull TextView textTripDuration, @NonNull TextView totalAmount,
      @NonNull TextView tvFreeRideBody, @NonNull TextView tvFreeRideTitle,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.autoReloadAmount = autoReloadAmount;
    this.cardCharge = cardCharge;
    this.cardLast4 = cardLast4;
    this.exclusiveTaxesAmount = exclusiveTaxesAmount;
    this.fareAmount = fareAmount;
    this.feeContainer = feeContainer;
    this.imageCard = imageCard;
    this.inclusiveTaxesAmount = inclusiveTaxesAmount;
    this.newBalanceAmount = newBalanceAmount;
    this.prevBalanceAmount = prevBalanceAmount;
    this.promoAmount = promoAmount;
    this.scooterShortcode = scooterShortcode;
    this.subtotalAmount = subtotalAmount;
    this.textAutoReload = textAutoReload;
    this.textCharged = textCharged;
    this.textDateTime = textDateTime;
    this.textExclusiveTaxes = textExclusiveTaxes;
    this.textExclusiveTaxesLabel = textExclusiveTaxesLabel;
    this.textFare = textFare;
    this.textInclusiveTaxes = textInclusiveTaxes;
    this.textInclusiveTaxesLabel = textInclusiveTaxesLabel;
    this.textNewBalance = textNewBalance;
    this.textPrevBalance = textPrevBalance;
    this.textPromo = textPromo;
    this.textSubtotal = textSubtotal;
    this.textTotal = textTotal;
    this.textTripDuration = textTripDuration;
    this.totalAmount = totalAmount;
    this.tvFreeRideBody = tvFreeRideBody;
    this.tvFreeRideTitle = tvFreeRideTitle;
    this.viewDivider = viewDivider;
  }

  /**
   * Returns the ConstraintLayout type rather than View, so callers can make constraint-specific
   * calls on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the receipt's own root, which bind
    // casts to ConstraintLayout; with true it would return the parent, and that cast could fail.
    View root = inflater.inflate(R.layout.view_receipt, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below, naming its ID.
    int id;
    // The thirty-one lookups run in a fixed order and stop at the first null, leaving id set to
    // that view's ID. For example, if fare_amount and promo_amount were both absent, the break at
    // fare_amount leaves id as R.id.fare_amount, promo_amount is never reached, and only
    // fare_amount is reported.
    missingId: {
      id = R.id.auto_reload_amount;
      TextView autoReloadAmount = rootView.findViewById(id);
      if (autoReloadAmount == null) {
        break missingId;
      }

      id = R.id.card_charge;
      // findViewById returns the first match it meets in the subtree, so a repeated ID deeper
      // under the root could yield a different view than expected.
      TextView cardCharge = rootView.findViewById(id);
      if (cardCharge == null) {
        break missingId;
      }

      // card_last4 is read from com.weltatia.link.R, so a rename in the layout has to be checked
      // against that class, not this package's R.
      id = com.weltatia.link.R.id.card_last4;
      TextView cardLast4 = rootView.findViewById(id);
      if (cardLast4 == null) {
        break missingId;
      }

      id = R.id.exclusive_taxes_amount;
      TextView exclusiveTaxesAmount = rootView.findViewById(id);
      if (exclusiveTaxesAmount == null) {
        break missingId;
      }

      id = R.id.fare_amount;
      TextView fareAmount = rootView.findViewById(id);
      if (fareAmount == null) {
        break missingId;
      }

      id = R.id.fee_container;
      // The found view is cast to LinearLayout by the assignment; a view of another class with
      // this ID throws ClassCastException here, not the missing-view exception.
      LinearLayout feeContainer = rootView.findViewById(id);
      if (feeContainer == null) {
        break missingId;
      }

      // Another ID read from com.weltatia.link.R rather than this package's R.
      id = com.weltatia.link.R.id.image_card;
      ImageView imageCard = rootView.findViewById(id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.inclusive_taxes_amount;
      TextView inclusiveTaxesAmount = rootView.findViewById(id);
      if (inclusiveTaxesAmount == null) {
        break missingId;
      }

      id = R.id.new_balance_amount;
      TextView newBalanceAmount = rootView.findViewById(id);
      if (newBalanceAmount == null) {
        break missingId;
      }

      id = R.id.prev_balance_amount;
      TextView prevBalanceAmount = rootView.findViewById(id);
      if (prevBalanceAmount == null) {
        break missingId;
      }

      id = R.id.promo_amount;
      TextView promoAmount = rootView.findViewById(id);
      if (promoAmount == null) {
        break missingId;
      }

      id = R.id.scooter_shortcode;
      TextView scooterShortcode = rootView.findViewById(id);
      if (scooterShortcode == null) {
        break missingId;
      }

      id = R.id.subtotal_amount;
      TextView subtotalAmount = rootView.findViewById(id);
      if (subtotalAmount == null) {
        break missingId;
      }

      id = R.id.text_auto_reload;
      TextView textAutoReload = rootView.findViewById(id);
      if (textAutoReload == null) {
        break missingId;
      }

      id = R.id.text_charged;
      TextView textCharged = rootView.findViewById(id);
      if (textCharged == null) {
        break missingId;
      }

      id = R.id.text_date_time;
      TextView textDateTime = rootView.findViewById(id);
      if (textDateTime == null) {
        break missingId;
      }

      id = R.id.text_exclusive_taxes;
      TextView textExclusiveTaxes = rootView.findViewById(id);
      if (textExclusiveTaxes == null) {
        break missingId;
      }

      id = R.id.text_exclusive_taxes_label;
      TextView textExclusiveTaxesLabel = rootView.findViewById(id);
      if (textExclusiveTaxesLabel == null) {
        break missingId;
      }

      id = R.id.text_fare;
      TextView textFare = rootView.findViewById(id);
      if (textFare == null) {
        break missingId;
      }

      id = R.id.text_inclusive_taxes;
      TextView textInclusiveTaxes = rootView.findViewById(id);
      if (textInclusiveTaxes == null) {
        break missingId;
      }

      id = R.id.text_inclusive_taxes_label;
      TextView textInclusiveTaxesLabel = rootView.findViewById(id);
      if (textInclusiveTaxesLabel == null) {
        break missingId;
      }

      id = R.id.text_new_balance;
      TextView textNewBalance = rootView.findViewById(id);
      if (textNewBalance == null) {
        break missingId;
      }

      id = R.id.text_prev_balance;
      TextView textPrevBalance = rootView.findViewById(id);
      if (textPrevBalance == null) {
        break missingId;
      }

      id = R.id.text_promo;
      TextView textPromo = rootView.findViewById(id);
      if (textPromo == null) {
        break missingId;
      }

      id = R.id.text_subtotal;
      TextView textSubtotal = rootView.findViewById(id);
      if (textSubtotal == null) {
        break missingId;
      }

      id = R.id.text_total;
      TextView textTotal = rootView.findViewById(id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.text_trip_duration;
      TextView textTripDuration = rootView.findViewById(id);
      if (textTripDuration == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = rootView.findViewById(id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.tv_free_ride_body;
      TextView tvFreeRideBody = rootView.findViewById(id);
      if (tvFreeRideBody == null) {
        break missingId;
      }

      id = R.id.tv_free_ride_title;
      TextView tvFreeRideTitle = rootView.findViewById(id);
      if (tvFreeRideTitle == null) {
        break missingId;
      }

      // view_divider also comes from com.weltatia.link.R, the same ID that ItemTripBinding uses
      // for its own viewDivider.
      id = com.weltatia.link.R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if bind is given a view that isn't a ConstraintLayout, and only
      // after every child lookup has succeeded.
      return new ViewReceiptBinding((ConstraintLayout) rootView, autoReloadAmount, cardCharge,
          cardLast4, exclusiveTaxesAmount, fareAmount, feeContainer, imageCard,
          inclusiveTaxesAmount, newBalanceAmount, prevBalanceAmount, promoAmount, scooterShortcode,
          subtotalAmount, textAutoReload, textCharged, textDateTime, textExclusiveTaxes,
          textExclusiveTaxesLabel, textFare, textInclusiveTaxes, textInclusiveTaxesLabel,
          textNewBalance, textPrevBalance, textPromo, textSubtotal, textTotal, textTripDuration,
          totalAmount, tvFreeRideBody, tvFreeRideTitle, viewDivider);
    }
    // Reached only through a break. getResourceName turns id into a name of the form
    // package:id/entry, for example one ending in :id/fare_amount.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException with the resource name in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
