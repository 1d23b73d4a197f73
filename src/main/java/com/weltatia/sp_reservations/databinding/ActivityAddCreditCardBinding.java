/*
 * Gives the add-card screen typed references to its views, so callers avoid repeated lookups. Both
 * inflate methods end in bind, as does passing an existing root to bind directly. bind looks up
 * all eight views by id and throws if any is absent, so every public field is set once a binding
 * exists.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.android.view.CardInputWidget;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

/**
 * Binding for activity_add_credit_card: the card form with its toolbar, card input and submit
 * button.
 */
public final class ActivityAddCreditCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout rather than a
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoader btnSubmit;

  @NonNull
  public final CardInputWidget cardInput;

  @NonNull
  public final ImageView clearCardNumber;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText tvCardholderName;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtInvalidCardNumber;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private ActivityAddCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader btnSubmit, @NonNull CardInputWidget cardInput,
      @NonNull ImageView clearCardNumber, @NonNull TextView offlineView, @NonNull Toolbar toolbar,
      @NonNull EditText tvCardholderName, @NonNull TextView txtDescription,
      @NonNull TextView txtInvalidCardNumber) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cardInput = cardInput;
    this.clearCardNumber = clearCardNumber;
    this.offlineView = offlineView;
    this.toolbar = toolbar;
    this.tvCardholderName = tvCardholderName;
    this.txtDescription = txtDescription;
    this.txtInvalidCardNumber = txtInvalidCardNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added afterwards, so passing a parent only
    // supplies layout parameters. When attachToParent is true, parent must be non-null or addView
    // fails with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCreditCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is absent the break leaves id naming
    // that view. If several are missing, the first in this order is the one reported.
    missingId: {
      id = R.id.btn_submit;
      // findChildViewById searches the children of rootView and their descendants, so the root
      // itself is never matched here.
      ButtonWithLoader btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_input;
      CardInputWidget cardInput = ViewBindings.findChildViewById(rootView, id);
      if (cardInput == null) {
        break missingId;
      }

      id = R.id.clear_card_number;
      ImageView clearCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (clearCardNumber == null) {
        break missingId;
      }

      id = R.id.offline_view;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_cardholder_name;
      EditText tvCardholderName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardholderName == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_invalid_card_number;
      TextView txtInvalidCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidCardNumber == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityAddCreditCardBinding((ConstraintLayout) rootView, btnSubmit, cardInput,
          clearCardNumber, offlineView, toolbar, tvCardholderName, txtDescription,
          txtInvalidCardNumber);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the view, for
    // example ending in id/btn_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
