/*
 * Binds the wallet coupon row: bind finds bottom_divider, image_coupon, text_coupon_description
 * and text_promo_title under the ConstraintLayout root, in that order, and passes them to the
 * private constructor. The inflate overloads load R.layout.item_wallet_coupon, attach it to the
 * parent only when asked, and then call bind. Any absent ID aborts binding with a
 * NullPointerException naming the first one missing.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemWalletCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so its lookup checks only that a view with this ID exists, not what
   * widget it is.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView imageCoupon;

  @NonNull
  public final TextView textCouponDescription;

  @NonNull
  public final TextView textPromoTitle;

  private ItemWalletCouponBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull ImageView imageCoupon, @NonNull TextView textCouponDescription,
      @NonNull TextView textPromoTitle) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.imageCoupon = imageCoupon;
    this.textCouponDescription = textCouponDescription;
    this.textPromoTitle = textPromoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_coupon, parent, false);
    // The inflater got attach false, so root is the coupon layout itself. Adding it here keeps the
    // attach option without changing what bind receives.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletCouponBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the four lookups. For example, with text_coupon_description
    // missing, the block is left with id set to it and text_promo_title unchecked.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.image_coupon;
      ImageView imageCoupon = ViewBindings.findChildViewById(rootView, id);
      if (imageCoupon == null) {
        break missingId;
      }

      id = R.id.text_coupon_description;
      TextView textCouponDescription = ViewBindings.findChildViewById(rootView, id);
      if (textCouponDescription == null) {
        break missingId;
      }

      id = R.id.text_promo_title;
      TextView textPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPromoTitle == null) {
        break missingId;
      }

      return new ItemWalletCouponBinding((ConstraintLayout) rootView, bottomDivider, imageCoupon,
          textCouponDescription, textPromoTitle);
    }
    // getResourceName maps the int ID to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
