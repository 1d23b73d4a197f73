/*
 * Holds typed references to the fragment_pass_purchase layout, whose root is a FrameLayout
 * covering the pass title and description, card details, an error message and the payment buttons.
 * Callers get an instance from either inflate overload, which builds the layout, or straight from
 * bind when the view tree already exists. bind looks up ten children by id in declaration order
 * and returns only when every one is found; otherwise it throws naming the first missing id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentPassPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAddPaymentMethod;

  @NonNull
  public final Button btnChangePaymentMethod;

  @NonNull
  public final ButtonWithLoader btnPay;

  @NonNull
  public final ImageView ivCardBrand;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvCardLast4;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvPassDescription;

  @NonNull
  public final TextView tvPassTitle;

  private FragmentPassPurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAddPaymentMethod, @NonNull Button btnChangePaymentMethod,
      @NonNull ButtonWithLoader btnPay, @NonNull ImageView ivCardBrand, @NonNull TextView tvBody,
      @NonNull TextView tvCardLast4, @NonNull TextView tvErrorMessage, @NonNull TextView tvLearnMore,
      @NonNull TextView tvPassDescription, @NonNull TextView tvPassTitle) {
    this.rootView = rootView;
    this.btnAddPaymentMethod = btnAddPaymentMethod;
    this.btnChangePaymentMethod = btnChangePaymentMethod;
    this.btnPay = btnPay;
    this.ivCardBrand = ivCardBrand;
    this.tvBody = tvBody;
    this.tvCardLast4 = tvCardLast4;
    this.tvErrorMessage = tvErrorMessage;
    this.tvLearnMore = tvLearnMore;
    this.tvPassDescription = tvPassDescription;
    this.tvPassTitle = tvPassTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPassPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPassPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because inflate runs with attach false, the returned view is the layout root even when
    // parent is given. In that case parent only shapes the root's layout params until addView
    // below attaches it.
    View root = inflater.inflate(R.layout.fragment_pass_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPassPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves the labeled block with id set to the lookup that returned null. Once
    // tv_body is found missing, for instance, tv_card_last4 through tv_pass_title are never looked
    // up.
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
      // The view at btn_pay must be the app's ButtonWithLoader type; the generic lookup result is
      // cast on this assignment, and any other type throws ClassCastException.
      ButtonWithLoader btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.iv_card_brand;
      ImageView ivCardBrand = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBrand == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_card_last4;
      TextView tvCardLast4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLast4 == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_learn_more;
      TextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tv_pass_description;
      TextView tvPassDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPassDescription == null) {
        break missingId;
      }

      id = R.id.tv_pass_title;
      TextView tvPassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPassPurchaseBinding((FrameLayout) rootView, btnAddPaymentMethod,
          btnChangePaymentMethod, btnPay, ivCardBrand, tvBody, tvCardLast4, tvErrorMessage,
          tvLearnMore, tvPassDescription, tvPassTitle);
    }
    // Runs only after a break; the integer id is resolved to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
