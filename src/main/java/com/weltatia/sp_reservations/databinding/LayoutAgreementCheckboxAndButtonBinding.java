/*
 * Holds typed references to the four views of the layout_agreement_checkbox_and_button layout: two
 * TextViews, a CheckBox and a ButtonWithLoader, under a ConstraintLayout root. inflate builds the
 * view tree and hands it to bind, which looks each child up by ID once. Callers can then use the
 * public fields without further lookups or casts. Either inflate overload, or a direct bind on an
 * already inflated view, gives the same result.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

/**
 * Every field is final and set only by the private constructor, so instances come only from bind
 * and never hold a null view.
 */
public final class LayoutAgreementCheckboxAndButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agreementTv;

  @NonNull
  public final ButtonWithLoader btnAgree;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView termsAndConditionsTv;

  private LayoutAgreementCheckboxAndButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agreementTv, @NonNull ButtonWithLoader btnAgree,
      @NonNull CheckBox checkbox, @NonNull TextView termsAndConditionsTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.btnAgree = btnAgree;
    this.checkbox = checkbox;
    this.termsAndConditionsTv = termsAndConditionsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAgreementCheckboxAndButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgreementCheckboxAndButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that bind always receives the layout's own root;
    // when attachToParent is true, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.layout_agreement_checkbox_and_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAgreementCheckboxAndButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.agreement_tv;
      TextView agreementTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.btn_agree;
      ButtonWithLoader btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions_tv;
      TextView termsAndConditionsTv = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view exception.
      return new LayoutAgreementCheckboxAndButtonBinding((ConstraintLayout) rootView, agreementTv,
          btnAgree, checkbox, termsAndConditionsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
