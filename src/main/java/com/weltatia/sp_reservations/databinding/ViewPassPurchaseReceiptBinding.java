/*
 * Binds the pass purchase receipt layout by inflating it straight into a caller's parent and then
 * finding its twelve required descendant views from that parent. The root kept here is the parent
 * itself, so getRoot returns the container the caller supplied. bind checks each view in turn and
 * stops at the first missing one, reporting its resource name in a NullPointerException.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ViewPassPurchaseReceiptBinding implements ViewBinding {
  /**
   * When the binding comes from inflate, this is the parent that was passed in, not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCardBrand;

  @NonNull
  public final TextView tvCardCharge;

  @NonNull
  public final TextView tvCardLast4;

  @NonNull
  public final TextView tvCharged;

  @NonNull
  public final TextView tvPassExpirationDate;

  @NonNull
  public final TextView tvPassPrice;

  @NonNull
  public final TextView tvPassTitle;

  @NonNull
  public final TextView tvTax;

  @NonNull
  public final TextView tvTaxAmount;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final View viewDivider;

  private ViewPassPurchaseReceiptBinding(@NonNull View rootView, @NonNull ImageView ivCardBrand,
      @NonNull TextView tvCardCharge, @NonNull TextView tvCardLast4, @NonNull TextView tvCharged,
      @NonNull TextView tvPassExpirationDate, @NonNull TextView tvPassPrice,
      @NonNull TextView tvPassTitle, @NonNull TextView tvTax, @NonNull TextView tvTaxAmount,
      @NonNull TextView tvTotal, @NonNull TextView tvTotalAmount, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivCardBrand = ivCardBrand;
    this.tvCardCharge = tvCardCharge;
    this.tvCardLast4 = tvCardLast4;
    this.tvCharged = tvCharged;
    this.tvPassExpirationDate = tvPassExpirationDate;
    this.tvPassPrice = tvPassPrice;
    this.tvPassTitle = tvPassTitle;
    this.tvTax = tvTax;
    this.tvTaxAmount = tvTaxAmount;
    this.tvTotal = tvTotal;
    this.tvTotalAmount = tvTotalAmount;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPassPurchaseReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the layout is always attached to it; null fails here with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and its return value is not
    // needed because bind starts its search from parent.
    inflater.inflate(R.layout.view_pass_purchase_receipt, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPassPurchaseReceiptBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, when one fails, it still holds the failing id for the error
    // message below.
    int id;
    // A break leaves this block early and skips the return. Lookups run in alphabetical order of
    // id, so when several views are missing only the first in that order is reported.
    missingId: {
      id = R.id.iv_card_brand;
      // The lookup casts to the local's declared type, so a view of another class under this id
      // throws ClassCastException here rather than being reported as missing.
      ImageView ivCardBrand = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBrand == null) {
        break missingId;
      }

      id = R.id.tv_card_charge;
      TextView tvCardCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCharge == null) {
        break missingId;
      }

      id = R.id.tv_card_last4;
      TextView tvCardLast4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLast4 == null) {
        break missingId;
      }

      id = R.id.tv_charged;
      TextView tvCharged = ViewBindings.findChildViewById(rootView, id);
      if (tvCharged == null) {
        break missingId;
      }

      id = R.id.tv_pass_expiration_date;
      TextView tvPassExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPassExpirationDate == null) {
        break missingId;
      }

      id = R.id.tv_pass_price;
      TextView tvPassPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPassPrice == null) {
        break missingId;
      }

      id = R.id.tv_pass_title;
      TextView tvPassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassTitle == null) {
        break missingId;
      }

      id = R.id.tv_tax;
      TextView tvTax = ViewBindings.findChildViewById(rootView, id);
      if (tvTax == null) {
        break missingId;
      }

      id = R.id.tv_tax_amount;
      TextView tvTaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxAmount == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // Declared as plain View, so any view class under view_divider passes; only its absence
      // fails.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. Argument order must match the constructor,
      // and because most arguments are TextViews, a swap would compile yet bind the wrong views.
      return new ViewPassPurchaseReceiptBinding(rootView, ivCardBrand, tvCardCharge, tvCardLast4,
          tvCharged, tvPassExpirationDate, tvPassPrice, tvPassTitle, tvTax, tvTaxAmount, tvTotal,
          tvTotalAmount, viewDivider);
    }
    // Reachable only through a break, so id names the view that was not found. For example, a
    // layout lacking tv_tax produces "Missing required view with ID: " followed by the full
    // resource name ending in id/tv_tax.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
