/*
 * Binds the auto-reload option row: bind finds the switch_auto_reload LinkSwitch and the
 * text_description TextView beneath the ConstraintLayout root and stores them through the private
 * constructor. Both inflate overloads inflate R.layout.item_wallet_auto_reload_option unattached
 * and then call bind.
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
import com.weltatia.sp_reservations.widget.LinkSwitch;

public final class ItemWalletAutoReloadOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinkSwitch switchAutoReload;

  @NonNull
  public final TextView textDescription;

  private ItemWalletAutoReloadOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinkSwitch switchAutoReload, @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.switchAutoReload = switchAutoReload;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletAutoReloadOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletAutoReloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_auto_reload_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup throws after the view has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ItemWalletAutoReloadOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_auto_reload;
      // The lookup's result is cast to the variable's type. A view with this ID that is not a
      // LinkSwitch therefore throws ClassCastException here instead of giving null.
      LinkSwitch switchAutoReload = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoReload == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      return new ItemWalletAutoReloadOptionBinding((ConstraintLayout) rootView, switchAutoReload,
          textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix and the resource name. For example, it ends in
    // id/text_description when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
