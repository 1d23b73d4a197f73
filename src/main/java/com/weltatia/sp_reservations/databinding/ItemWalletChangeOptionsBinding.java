/*
 * Binds the wallet charge options group: the layout root is a RadioGroup, and bind finds three
 * RadioButtons beneath it, high, medium and then small, and also stores the root itself as
 * toggleContainer. The inflate overloads load R.layout.item_wallet_change_options and lead into
 * bind. The first button not found ends binding with a NullPointerException naming its ID.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemWalletChangeOptionsBinding implements ViewBinding {
  /**
   * getRoot returns this field, typed as RadioGroup.
   */
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton chargeHighValue;

  @NonNull
  public final RadioButton chargeMediumValue;

  @NonNull
  public final RadioButton chargeSmallValue;

  /**
   * Same object as rootView: it is set from the root cast in bind, not from a separate lookup.
   */
  @NonNull
  public final RadioGroup toggleContainer;

  private ItemWalletChangeOptionsBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton chargeHighValue, @NonNull RadioButton chargeMediumValue,
      @NonNull RadioButton chargeSmallValue, @NonNull RadioGroup toggleContainer) {
    this.rootView = rootView;
    this.chargeHighValue = chargeHighValue;
    this.chargeMediumValue = chargeMediumValue;
    this.chargeSmallValue = chargeSmallValue;
    this.toggleContainer = toggleContainer;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletChangeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletChangeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_change_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletChangeOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run high, medium, small. If the medium button is missing, small is never looked up
    // and the message names medium.
    missingId: {
      id = R.id.charge_high_value;
      RadioButton chargeHighValue = ViewBindings.findChildViewById(rootView, id);
      if (chargeHighValue == null) {
        break missingId;
      }

      id = R.id.charge_medium_value;
      RadioButton chargeMediumValue = ViewBindings.findChildViewById(rootView, id);
      if (chargeMediumValue == null) {
        break missingId;
      }

      id = R.id.charge_small_value;
      RadioButton chargeSmallValue = ViewBindings.findChildViewById(rootView, id);
      if (chargeSmallValue == null) {
        break missingId;
      }

      // A root that is not a RadioGroup throws ClassCastException here, only after all three
      // buttons were found.
      RadioGroup toggleContainer = (RadioGroup) rootView;

      return new ItemWalletChangeOptionsBinding((RadioGroup) rootView, chargeHighValue,
          chargeMediumValue, chargeSmallValue, toggleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
