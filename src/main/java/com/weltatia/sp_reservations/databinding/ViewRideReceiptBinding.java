/*
 * Binds the ride receipt layout, whose root is a ConstraintLayout, and exposes thirty-seven
 * required descendant views as final fields. inflate builds the layout, optionally adds it to a
 * parent and passes the new root to bind; bind can also be called on a view inflated elsewhere.
 * bind looks up every view by id in a fixed order, stops at the first one absent and throws a
 * NullPointerException naming it. Only after all are found does it cast the root and build the
 * binding, whose getRoot returns that ConstraintLayout.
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
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.TreeView;

public final class ViewRideReceiptBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root before construction, which lets getRoot
   * hand callers the concrete type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView autoReloadAmount;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView cardLast4;

  @NonNull
  public final TextView exclusiveTaxesAmount;

  @NonNull
  public final TextView fareAmount;

  /**
   * The only container among the fields is a LinearLayout, so a view of another class under
   * fee_container fails bind with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout feeContainer;

  @NonNull
  public final TextView groupTotal;

  @NonNull
  public final TextView groupTotalAmount;

  @NonNull
  public final ImageView imageCard;

  @NonNull
  public final TextView inclusiveTaxesAmount;

  /**
   * bind requires the view under lyt_three to be a TreeView from the app's views package.
   */
  @NonNull
  public final TreeView lytThree;

  @NonNull
  public final TextView promoAmount;

  @NonNull
  public final TextView scooterShortcode;

  @NonNull
  public final TextView subtotalAmount;

  @NonNull
  public final TextView textAutoReload;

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
  public final TextView textPromo;

  @NonNull
  public final TextView textSubtotal;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textTripDuration;

  @NonNull
  public final TextView textWalletCharge;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final TextView tvFreeRideBody;

  @NonNull
  public final TextView tvFreeRideTitle;

  @NonNull
  public final TextView tvMinFare;

  @NonNull
  public final TextView tvTripDuration;

  @NonNull
  public final TextView txtPass;

  @NonNull
  public final TextView txtPassDeduction;

  @NonNull
  public final TextView txtPassFreeMins;

  /**
   * This and viewDividerGroupTotal are plain View fields, so bind only checks that they exist,
   * whatever their class.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDividerGroupTotal;

  @NonNull
  public final TextView walletChargeAmount;

  /**
   * Private, so bind is the only way to build an instance and every field is non-null once built.
   * Parameters follow the field order; since most are TextView, a mix-up at the call site would
   * still compile but wire the wrong views.
   */
  private ViewRideReceiptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView autoReloadAmount, @NonNull View bottomLine, @NonNull TextView cardLast4,
      @NonNull TextView exclusiveTaxesAmount, @NonNull TextView fareAmount,
      @NonNull LinearLayout feeContainer, @NonNull TextView groupTotal,
      @NonNull TextView groupTotalAmount, @NonNull ImageView imageCard,
      @NonNull TextView inclusiveTaxesAmount, @NonNull TreeView lytThree,
      @NonNull TextView promoAmount, @NonNull TextView scooterShortcode,
      @NonNull TextView subtotalAmount, @NonNull TextView textAutoReload,
      @NonNull TextView textDateTime, @NonNull TextView textExclusiveTaxes,
      @NonNull TextView textExclusiveTaxesLabel, @NonNull TextView textFare,
      @NonNull TextView textInclusiveTaxes, @NonNull TextView textInclusiveTaxesLabel,
      @NonNull TextView textPromo, @NonNull TextView textSubtotal, @NonNull TextView textTotal,
      @NonNull TextView textTripDuration, @NonNull TextView textWalletCharge,
      @NonNull TextView totalAmount, @NonNull TextView tvFreeRideBody,
      @NonNull TextView tvFreeRideTitle, @NonNull TextView tvMinFare,
      @NonNull TextView tvTripDuration, @NonNull TextView txtPass,
      @NonNull TextView txtPassDeduction, @NonNull TextView txtPassFreeMins,
      @NonNull View viewDivider, @NonNull View viewDividerGroupTotal,
      @NonNull TextView walletChargeAmount) {
    this.rootView = rootView;
    this.autoReloadAmount = autoReloadAmount;
    this.bottomLine = bottomLine;
    this.cardLast4 = cardLast4;
    this.exclusiveTaxesAmount = exclusiveTaxesAmount;
    this.fareAmount = fareAmount;
    this.feeContainer = feeContainer;
    this.groupTotal = groupTotal;
    this.groupTotalAmount = groupTotalAmount;
    this.imageCard = imageCard;
    this.inclusiveTaxesAmount = inclusiveTaxesAmount;
    this.lytThree = lytThree;
    this.promoAmount = promoAmount;
    this.scooterShortcode = scooterShortcode;
    this.subtotalAmount = subtotalAmount;
    this.textAutoReload = textAutoReload;
    this.textDateTime = textDateTime;
    this.textExclusiveTaxes = textExclusiveTaxes;
    this.textExclusiveTaxesLabel = textExclusiveTaxesLabel;
    this.textFare = textFare;
    this.textInclusiveTaxes = textInclusiveTaxes;
    this.textInclusiveTaxesLabel = textInclusiveTaxesLabel;
    this.textPromo = textPromo;
    this.textSubtotal = textSubtotal;
    this.textTotal = textTotal;
    this.textTripDuration = textTripDuration;
    this.textWalletCharge = textWalletCharge;
    this.totalAmount = totalAmount;
    this.tvFreeRideBody = tvFreeRideBody;
    this.tvFreeRideTitle = tvFreeRideTitle;
    this.tvMinFare = tvMinFare;
    this.tvTripDuration = tvTripDuration;
    this.txtPass = txtPass;
    this.txtPassDeduction = txtPassDeduction;
    this.txtPassFreeMins = txtPassFreeMins;
    this.viewDivider = viewDivider;
    this.viewDividerGroupTotal = viewDividerGroupTotal;
    this.walletChargeAmount = walletChargeAmount;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, which holds because bind casts the
   * root to that class before calling the constructor.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRideReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_*
    // attributes are not turned into LayoutParams until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRideReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the new ConstraintLayout
    // rather than parent, while parent still supplies layout params. Attaching here instead would
    // hand parent to bind, which would then cast parent and search from it.
    View root = inflater.inflate(R.layout.view_ride_receipt, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails on this call, so callers that attach must
      // pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRideReceiptBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; the error path after the block reads it to name the
    // missing view.
    int id;
    // Every failed lookup breaks out of this block and skips the final return. The thirty-seven
    // lookups follow alphabetical id order, so with several views missing only the first in that
    // order is reported.
    missingId: {
      id = R.id.auto_reload_amount;
      // The generic lookup casts to the local's type, so an id present with an incompatible class
      // throws ClassCastException at this assignment, not the missing-view error.
      TextView autoReloadAmount = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmount == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      // Plain View, so any class under bottom_line is accepted; only absence fails.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.card_last4;
      TextView cardLast4 = ViewBindings.findChildViewById(rootView, id);
      if (cardLast4 == null) {
        break missingId;
      }

      id = R.id.exclusive_taxes_amount;
      TextView exclusiveTaxesAmount = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTaxesAmount == null) {
        break missingId;
      }

      id = R.id.fare_amount;
      TextView fareAmount = ViewBindings.findChildViewById(rootView, id);
      if (fareAmount == null) {
        break missingId;
      }

      id = R.id.fee_container;
      LinearLayout feeContainer = ViewBindings.findChildViewById(rootView, id);
      if (feeContainer == null) {
        break missingId;
      }

      id = R.id.group_total;
      TextView groupTotal = ViewBindings.findChildViewById(rootView, id);
      if (groupTotal == null) {
        break missingId;
      }

      id = R.id.group_total_amount;
      TextView groupTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (groupTotalAmount == null) {
        break missingId;
      }

      id = R.id.image_card;
      // Must be an ImageView or a subclass of it; a different widget under image_card fails with
      // ClassCastException here.
      ImageView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.inclusive_taxes_amount;
      TextView inclusiveTaxesAmount = ViewBindings.findChildViewById(rootView, id);
      if (inclusiveTaxesAmount == null) {
        break missingId;
      }

      id = R.id.lyt_three;
      // If the layout put a class other than TreeView under lyt_three, the ClassCastException
      // would come from this assignment.
      TreeView lytThree = ViewBindings.findChildViewById(rootView, id);
      if (lytThree == null) {
        break missingId;
      }

      id = R.id.promo_amount;
      TextView promoAmount = ViewBindings.findChildViewById(rootView, id);
      if (promoAmount == null) {
        break missingId;
      }

      id = R.id.scooter_shortcode;
      TextView scooterShortcode = ViewBindings.findChildViewById(rootView, id);
      if (scooterShortcode == null) {
        break missingId;
      }

      id = R.id.subtotal_amount;
      TextView subtotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (subtotalAmount == null) {
        break missingId;
      }

      id = R.id.text_auto_reload;
      TextView textAutoReload = ViewBindings.findChildViewById(rootView, id);
      if (textAutoReload == null) {
        break missingId;
      }

      id = R.id.text_date_time;
      TextView textDateTime = ViewBindings.findChildViewById(rootView, id);
      if (textDateTime == null) {
        break missingId;
      }

      id = R.id.text_exclusive_taxes;
      TextView textExclusiveTaxes = ViewBindings.findChildViewById(rootView, id);
      if (textExclusiveTaxes == null) {
        break missingId;
      }

      id = R.id.text_exclusive_taxes_label;
      TextView textExclusiveTaxesLabel = ViewBindings.findChildViewById(rootView, id);
      if (textExclusiveTaxesLabel == null) {
        break missingId;
      }

      id = R.id.text_fare;
      TextView textFare = ViewBindings.findChildViewById(rootView, id);
      if (textFare == null) {
        break missingId;
      }

      id = R.id.text_inclusive_taxes;
      TextView textInclusiveTaxes = ViewBindings.findChildViewById(rootView, id);
      if (textInclusiveTaxes == null) {
        break missingId;
      }

      id = R.id.text_inclusive_taxes_label;
      TextView textInclusiveTaxesLabel = ViewBindings.findChildViewById(rootView, id);
      if (textInclusiveTaxesLabel == null) {
        break missingId;
      }

      id = R.id.text_promo;
      TextView textPromo = ViewBindings.findChildViewById(rootView, id);
      if (textPromo == null) {
        break missingId;
      }

      id = R.id.text_subtotal;
      TextView textSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (textSubtotal == null) {
        break missingId;
      }

      id = R.id.text_total;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.text_trip_duration;
      TextView textTripDuration = ViewBindings.findChildViewById(rootView, id);
      if (textTripDuration == null) {
        break missingId;
      }

      id = R.id.text_wallet_charge;
      TextView textWalletCharge = ViewBindings.findChildViewById(rootView, id);
      if (textWalletCharge == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.tv_free_ride_body;
      TextView tvFreeRideBody = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeRideBody == null) {
        break missingId;
      }

      id = R.id.tv_free_ride_title;
      TextView tvFreeRideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeRideTitle == null) {
        break missingId;
      }

      id = R.id.tv_min_fare;
      TextView tvMinFare = ViewBindings.findChildViewById(rootView, id);
      if (tvMinFare == null) {
        break missingId;
      }

      id = R.id.tv_trip_duration;
      TextView tvTripDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDuration == null) {
        break missingId;
      }

      id = R.id.txt_pass;
      TextView txtPass = ViewBindings.findChildViewById(rootView, id);
      if (txtPass == null) {
        break missingId;
      }

      id = R.id.txt_pass_deduction;
      TextView txtPassDeduction = ViewBindings.findChildViewById(rootView, id);
      if (txtPassDeduction == null) {
        break missingId;
      }

      id = R.id.txt_pass_free_mins;
      TextView txtPassFreeMins = ViewBindings.findChildViewById(rootView, id);
      if (txtPassFreeMins == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // The two divider lookups accept any View, so they can fail only by being absent.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider_group_total;
      View viewDividerGroupTotal = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerGroupTotal == null) {
        break missingId;
      }

      id = R.id.wallet_charge_amount;
      // This is the last lookup; once it passes, no break remains and the return below always
      // runs.
      TextView walletChargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (walletChargeAmount == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes. A layout missing a child therefore
      // reports that child first, while a complete layout whose root is not a ConstraintLayout
      // throws ClassCastException here.
      return new ViewRideReceiptBinding((ConstraintLayout) rootView, autoReloadAmount, bottomLine,
          cardLast4, exclusiveTaxesAmount, fareAmount, feeContainer, groupTotal, groupTotalAmount,
          imageCard, inclusiveTaxesAmount, lytThree, promoAmount, scooterShortcode, subtotalAmount,
          textAutoReload, textDateTime, textExclusiveTaxes, textExclusiveTaxesLabel, textFare,
          textInclusiveTaxes, textInclusiveTaxesLabel, textPromo, textSubtotal, textTotal,
          textTripDuration, textWalletCharge, totalAmount, tvFreeRideBody, tvFreeRideTitle,
          tvMinFare, tvTripDuration, txtPass, txtPassDeduction, txtPassFreeMins, viewDivider,
          viewDividerGroupTotal, walletChargeAmount);
    }
    // Reachable only through a break, so id is the failing one. If txt_pass_free_mins were absent
    // while every id before it in order was found, the message would be "Missing required view
    // with ID: " plus the resource name ending in id/txt_pass_free_mins.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
