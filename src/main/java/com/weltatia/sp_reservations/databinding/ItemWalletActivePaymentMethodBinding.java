/*
 * Binds the wallet's active payment method row: bind fetches arrow, image_card and text_card, in
 * that order, beneath the ConstraintLayout root and stores them through the private constructor.
 * Inflating R.layout.item_wallet_active_payment_method goes through the same bind. A layout
 * lacking any of the three IDs therefore fails at inflate time with a NullPointerException naming
 * the first one missing.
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

public final class ItemWalletActivePaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView imageCard;

  @NonNull
  public final TextView textCard;

  private ItemWalletActivePaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull ImageView imageCard, @NonNull TextView textCard) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.imageCard = imageCard;
    this.textCard = textCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletActivePaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletActivePaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_active_payment_method, parent, false);
    // This branch calls a method on parent, so callers that set attachToParent must also supply a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletActivePaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // If both image_card and text_card are missing, id still holds image_card when the block is
    // left, so only that ID is reported.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.image_card;
      ImageView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.text_card;
      TextView textCard = ViewBindings.findChildViewById(rootView, id);
      if (textCard == null) {
        break missingId;
      }

      return new ItemWalletActivePaymentMethodBinding((ConstraintLayout) rootView, arrow, imageCard,
          textCard);
    }
    // Resolves the saved ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
