/*
 * Binds the wallet action item: bind finds text_action_name under the root and exposes the root
 * twice, through getRoot and as viewAction. Inflating R.layout.item_wallet_action and attaching to
 * a parent both lead into bind.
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

public final class ItemWalletActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textActionName;

  @NonNull
  public final ConstraintLayout viewAction;

  private ItemWalletActionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textActionName,
      @NonNull ConstraintLayout viewAction) {
    this.rootView = rootView;
    this.textActionName = textActionName;
    this.viewAction = viewAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root. The addView below still
    // honours attachToParent.
    View root = inflater.inflate(R.layout.item_wallet_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup that can fail here, so a missing-ID error can only name
      // text_action_name.
      id = R.id.text_action_name;
      TextView textActionName = ViewBindings.findChildViewById(rootView, id);
      if (textActionName == null) {
        break missingId;
      }

      // No lookup is needed for viewAction: it is the root cast to ConstraintLayout, so viewAction
      // and getRoot return the same object.
      ConstraintLayout viewAction = (ConstraintLayout) rootView;

      return new ItemWalletActionBinding((ConstraintLayout) rootView, textActionName, viewAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
