/*
 * Holds typed references to the fragment_negative_balance layout, whose root is a LinearLayout
 * with payment controls, card details, balance text and two sub-layouts, mainNegativeView and
 * successView. The inflate overloads build the layout and hand its root to bind, which looks up
 * ten children by id in a fixed order. bind either returns an instance with every field set or
 * throws a NullPointerException naming the first missing id, so callers never receive a partly
 * filled instance.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentNegativeBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddPaymentMethod;

  @NonNull
  public final Button btnChangePaymentMethod;

  @NonNull
  public final ButtonWithLoader btnPay;

  @NonNull
  public final ImageView cardBrand;

  @NonNull
  public final TextView cardLast4;

  @NonNull
  public final LinearLayout lytCardInfo;

  @NonNull
  public final LinearLayout mainNegativeView;

  @NonNull
  public final LinearLayout successView;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvViewReceipt;

  private FragmentNegativeBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddPaymentMethod, @NonNull Button btnChangePaymentMethod,
      @NonNull ButtonWithLoader btnPay, @NonNull ImageView cardBrand, @NonNull TextView cardLast4,
      @NonNull LinearLayout lytCardInfo, @NonNull LinearLayout mainNegativeView,
      @NonNull LinearLayout successView, @NonNull TextView tvBalance,
      @NonNull TextView tvViewReceipt) {
    this.rootView = rootView;
    this.btnAddPaymentMethod = btnAddPaymentMethod;
    this.btnChangePaymentMethod = btnChangePaymentMethod;
    this.btnPay = btnPay;
    this.cardBrand = cardBrand;
    this.cardLast4 = cardLast4;
    this.lytCardInfo = lytCardInfo;
    this.mainNegativeView = mainNegativeView;
    this.successView = successView;
    this.tvBalance = tvBalance;
    this.tvViewReceipt = tvViewReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNegativeBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Form for callers with no parent: nothing supplies layout params to the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNegativeBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_negative_balance, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it; inflating with
    // attach off beforehand keeps root pointing at the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNegativeBalanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block sends every failed check to the same error path, with id still holding the
    // id just tried. For example, if btn_add_payment_method and btn_change_payment_method are
    // found but btn_pay is not, the message names btn_pay and the remaining seven lookups are
    // skipped.
    missingId: {
      id = R.id.btn_add_payment_method;
      MaterialButton btnAddPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPaymentMethod == null) {
        break missingId;
      }

      id = R.id.btn_change_payment_method;
      Button btnChangePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePaymentMethod == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      // ViewBindings.findChildViewById returns a generic type, so the view at btn_pay must be a
      // ButtonWithLoader or this assignment throws ClassCastException.
      ButtonWithLoader btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.card_brand;
      ImageView cardBrand = ViewBindings.findChildViewById(rootView, id);
      if (cardBrand == null) {
        break missingId;
      }

      id = R.id.card_last4;
      TextView cardLast4 = ViewBindings.findChildViewById(rootView, id);
      if (cardLast4 == null) {
        break missingId;
      }

      id = R.id.lyt_card_info;
      LinearLayout lytCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (lytCardInfo == null) {
        break missingId;
      }

      id = R.id.main_negative_view;
      LinearLayout mainNegativeView = ViewBindings.findChildViewById(rootView, id);
      if (mainNegativeView == null) {
        break missingId;
      }

      id = R.id.success_view;
      LinearLayout successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_view_receipt;
      TextView tvViewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvViewReceipt == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentNegativeBalanceBinding((LinearLayout) rootView, btnAddPaymentMethod,
          btnChangePaymentMethod, btnPay, cardBrand, cardLast4, lytCardInfo, mainNegativeView,
          successView, tvBalance, tvViewReceipt);
    }
    // getResourceName turns the failing integer id into its full resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
