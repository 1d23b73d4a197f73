/*
 * Binds the fragment_collect_email layout, whose root is a NestedScrollView, to a checkbox, a
 * button, an email field, two text views and an inner ConstraintLayout. inflate creates the layout
 * and calls bind. bind looks up each child by id and throws on the first one absent. lytScroll is
 * not looked up: it is the root itself, so it and getRoot return the same object.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

/**
 * The root appears twice, once privately through getRoot and once as the public lytScroll field,
 * both pointing at one NestedScrollView.
 */
public final class FragmentCollectEmailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CheckBox boxConsent;

  @NonNull
  public final ButtonWithLoader btnSubmit;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatEditText etEmail;

  @NonNull
  public final NestedScrollView lytScroll;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final TextView textConsent;

  @NonNull
  public final TextInputLayout tilEmail;

  /**
   * Receives rootView and lytScroll as separate arguments, although bind always passes the same
   * view for both.
   */
  private FragmentCollectEmailBinding(@NonNull NestedScrollView rootView,
      @NonNull CheckBox boxConsent, @NonNull ButtonWithLoader btnSubmit,
      @NonNull TextView description, @NonNull AppCompatEditText etEmail,
      @NonNull NestedScrollView lytScroll, @NonNull ConstraintLayout mainView,
      @NonNull TextView textConsent, @NonNull TextInputLayout tilEmail) {
    this.rootView = rootView;
    this.boxConsent = boxConsent;
    this.btnSubmit = btnSubmit;
    this.description = description;
    this.etEmail = etEmail;
    this.lytScroll = lytScroll;
    this.mainView = mainView;
    this.textConsent = textConsent;
    this.tilEmail = tilEmail;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams; it is attached by addView below
    // and not by the inflater.
    View root = inflater.inflate(R.layout.fragment_collect_email, parent, false);
    // With true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectEmailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // The first absent child ends the search. For example, with et_email missing, id is left at
    // R.id.et_email, and main_view, text_consent and til_email are not checked.
    missingId: {
      id = R.id.box_consent;
      CheckBox boxConsent = ViewBindings.findChildViewById(rootView, id);
      if (boxConsent == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      ButtonWithLoader btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.et_email;
      AppCompatEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      // No lookup is used here because findChildViewById searches only below rootView and would
      // never find the root. The cast runs before the remaining lookups, so a root of another type
      // throws a ClassCastException even while later views are still unchecked.
      NestedScrollView lytScroll = (NestedScrollView) rootView;

      id = R.id.main_view;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.text_consent;
      TextView textConsent = ViewBindings.findChildViewById(rootView, id);
      if (textConsent == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      // Casts the root a second time for the rootView field; it holds the same object as
      // lytScroll.
      return new FragmentCollectEmailBinding((NestedScrollView) rootView, boxConsent, btnSubmit,
          description, etEmail, lytScroll, mainView, textConsent, tilEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the id of whichever lookup failed; none of the views found before it are kept.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
