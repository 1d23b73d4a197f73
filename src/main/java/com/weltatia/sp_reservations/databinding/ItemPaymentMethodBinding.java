/*
 * Binds the payment-method row layout to typed view references: inflate loads
 * R.layout.item_payment_method, and bind looks up seven child views by ID and hands them to the
 * private constructor, which stores them in public final fields. The constructor is private, so
 * callers must go through inflate or bind. The first ID that is not found stops binding with a
 * NullPointerException naming that ID.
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

public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView cardBrand;

  @NonNull
  public final TextView cardLast4;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView removeCard;

  @NonNull
  public final TextView warningView;

  private ItemPaymentMethodBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomLine,
      @NonNull ImageView cardBrand, @NonNull TextView cardLast4, @NonNull ImageView checkIcon,
      @NonNull TextView errorText, @NonNull ImageView removeCard, @NonNull TextView warningView) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.cardBrand = cardBrand;
    this.cardLast4 = cardLast4;
    this.checkIcon = checkIcon;
    this.errorText = errorText;
    this.removeCard = removeCard;
    this.warningView = warningView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Attaching is done by hand
    // below, because inflating with attach set to true would return the parent instead of the
    // inflated root that bind needs.
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the first view that was not
    // found.
    int id;
    // Every null result breaks out of this labeled block, so the return is reached only when all
    // seven views are found. Lookups after the first missing one are never tried.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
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

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.remove_card;
      ImageView removeCard = ViewBindings.findChildViewById(rootView, id);
      if (removeCard == null) {
        break missingId;
      }

      id = R.id.warning_view;
      TextView warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemPaymentMethodBinding((ConstraintLayout) rootView, bottomLine, cardBrand,
          cardLast4, checkIcon, errorText, removeCard, warningView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, a
    // missing card_brand view gives a message ending in id/card_brand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
