/*
 * Binds the require-ID item: bind finds the button_verify_age TextView under the root and stores
 * the root twice, as rootView and as lytRequireId. Inflating R.layout.item_wallet_require_id leads
 * into bind.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemWalletRequireIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up as a TextView, so a view of another type with this ID throws ClassCastException in
   * bind.
   */
  @NonNull
  public final TextView buttonVerifyAge;

  @NonNull
  public final ConstraintLayout lytRequireId;

  private ItemWalletRequireIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonVerifyAge, @NonNull ConstraintLayout lytRequireId) {
    this.rootView = rootView;
    this.buttonVerifyAge = buttonVerifyAge;
    this.lytRequireId = lytRequireId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletRequireIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletRequireIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_require_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletRequireIdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_verify_age;
      TextView buttonVerifyAge = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerifyAge == null) {
        break missingId;
      }

      // Taken from the root cast rather than a lookup, so lytRequireId is the same
      // ConstraintLayout that getRoot returns and cannot be missing.
      ConstraintLayout lytRequireId = (ConstraintLayout) rootView;

      return new ItemWalletRequireIdBinding((ConstraintLayout) rootView, buttonVerifyAge,
          lytRequireId);
    }
    // Reached only when button_verify_age is absent, so the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
