/*
 * Binds the fragment_edit_email layout, whose root is a NestedScrollView, to a button, a consent
 * checkbox, an email field with its input layout, two text views and an inner ConstraintLayout.
 * inflate inflates and calls bind. bind looks up each child by id and throws on the first absent
 * one. lytScroll is taken from the root rather than looked up, so it is the same object getRoot
 * returns.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentEditEmailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ButtonWithLoader btnVerifyEmail;

  @NonNull
  public final CheckBox chbEmailConsent;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final ConstraintLayout lytParent;

  @NonNull
  public final NestedScrollView lytScroll;

  @NonNull
  public final TextInputLayout lytTextInput;

  @NonNull
  public final TextView textConsent;

  @NonNull
  public final TextView title;

  /**
   * The rootView and lytScroll arguments always hold the same NestedScrollView when called from
   * bind.
   */
  private FragmentEditEmailBinding(@NonNull NestedScrollView rootView,
      @NonNull ButtonWithLoader btnVerifyEmail, @NonNull CheckBox chbEmailConsent,
      @NonNull TextInputEditText etEmail, @NonNull ConstraintLayout lytParent,
      @NonNull NestedScrollView lytScroll, @NonNull TextInputLayout lytTextInput,
      @NonNull TextView textConsent, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnVerifyEmail = btnVerifyEmail;
    this.chbEmailConsent = chbEmailConsent;
    this.etEmail = etEmail;
    this.lytParent = lytParent;
    this.lytScroll = lytScroll;
    this.lytTextInput = lytTextInput;
    this.textConsent = textConsent;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the returned root is always the layout's own view;
    // the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_edit_email, parent, false);
    // A true flag needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditEmailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // If chb_email_consent is absent, id keeps R.id.chb_email_consent at the break, and et_email
    // and every later view go unchecked.
    missingId: {
      // FragmentCheckEmailBinding looks up the same R.id constant as a MaterialButton. The id only
      // names a view within whichever layout rootView holds, and here that view must be a
      // ButtonWithLoader, or the assignment fails with a ClassCastException.
      id = R.id.btn_verify_email;
      ButtonWithLoader btnVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyEmail == null) {
        break missingId;
      }

      id = R.id.chb_email_consent;
      CheckBox chbEmailConsent = ViewBindings.findChildViewById(rootView, id);
      if (chbEmailConsent == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.lyt_parent;
      ConstraintLayout lytParent = ViewBindings.findChildViewById(rootView, id);
      if (lytParent == null) {
        break missingId;
      }

      // findChildViewById never returns the view it starts from, so the root is cast directly.
      // This cast runs before lyt_text_input, text_consent and title are checked.
      NestedScrollView lytScroll = (NestedScrollView) rootView;

      id = R.id.lyt_text_input;
      TextInputLayout lytTextInput = ViewBindings.findChildViewById(rootView, id);
      if (lytTextInput == null) {
        break missingId;
      }

      id = R.id.text_consent;
      TextView textConsent = ViewBindings.findChildViewById(rootView, id);
      if (textConsent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casts the root again for the rootView field, giving the same object as lytScroll.
      return new FragmentEditEmailBinding((NestedScrollView) rootView, btnVerifyEmail, chbEmailConsent,
          etEmail, lytParent, lytScroll, lytTextInput, textConsent, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the id whose lookup failed; views found earlier are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
