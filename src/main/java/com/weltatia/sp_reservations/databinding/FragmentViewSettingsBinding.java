/*
 * Binds the fragment_view_settings layout. Under a ConstraintLayout root it holds a nested content
 * ConstraintLayout, three ImageViews, an email-consent SwitchMaterial, and six TextViews for
 * email, consent label, verification warning, logout, name and phone number. inflate creates the
 * views and forwards the root to bind, which resolves the eleven IDs one at a time in field order
 * and builds the binding only if none is missing. A missing ID ends the lookups early with an
 * exception that names it, so the IDs after it are never checked.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.weltatia.sp_reservations.R;

public final class FragmentViewSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmailArrow;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final ImageView ivVerifyEmail;

  /**
   * Same type as the root, but a separate child found by ID; the lookup searches the root's
   * children, never the root itself.
   */
  @NonNull
  public final ConstraintLayout lytContent;

  @NonNull
  public final SwitchMaterial swEmailConsent;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailConsent;

  @NonNull
  public final TextView tvEmailVerificationWarning;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneNumber;

  /**
   * Private; instances come only from bind.
   */
  private FragmentViewSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmailArrow, @NonNull ImageView ivNameArrow,
      @NonNull ImageView ivVerifyEmail, @NonNull ConstraintLayout lytContent,
      @NonNull SwitchMaterial swEmailConsent, @NonNull TextView tvEmail,
      @NonNull TextView tvEmailConsent, @NonNull TextView tvEmailVerificationWarning,
      @NonNull TextView tvLogout, @NonNull TextView tvName, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.ivEmailArrow = ivEmailArrow;
    this.ivNameArrow = ivNameArrow;
    this.ivVerifyEmail = ivVerifyEmail;
    this.lytContent = lytContent;
    this.swEmailConsent = swEmailConsent;
    this.tvEmail = tvEmail;
    this.tvEmailConsent = tvEmailConsent;
    this.tvEmailVerificationWarning = tvEmailVerificationWarning;
    this.tvLogout = tvLogout;
    this.tvName = tvName;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the view stays unattached until the caller adds it.
   */
  @NonNull
  public static FragmentViewSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_view_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewSettingsBinding bind(@NonNull View rootView) {
    // Written before every lookup and read only after the labeled block is left early.
    int id;
    missingId: {
      id = R.id.iv_email_arrow;
      ImageView ivEmailArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailArrow == null) {
        break missingId;
      }

      id = R.id.iv_name_arrow;
      ImageView ivNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.iv_verify_email;
      ImageView ivVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyEmail == null) {
        break missingId;
      }

      id = R.id.lyt_content;
      // The generic lookup takes its type from the assignment target, so a view of another class
      // under lyt_content fails with ClassCastException instead of returning null.
      ConstraintLayout lytContent = ViewBindings.findChildViewById(rootView, id);
      if (lytContent == null) {
        break missingId;
      }

      id = R.id.sw_email_consent;
      SwitchMaterial swEmailConsent = ViewBindings.findChildViewById(rootView, id);
      if (swEmailConsent == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_consent;
      TextView tvEmailConsent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailConsent == null) {
        break missingId;
      }

      id = R.id.tv_email_verification_warning;
      TextView tvEmailVerificationWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerificationWarning == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root cast requires a ConstraintLayout.
      return new FragmentViewSettingsBinding((ConstraintLayout) rootView, ivEmailArrow,
          ivNameArrow, ivVerifyEmail, lytContent, swEmailConsent, tvEmail, tvEmailConsent,
          tvEmailVerificationWarning, tvLogout, tvName, tvPhoneNumber);
    }
    // If tv_logout is absent, for example, the message ends with id/tv_logout, and tv_name and
    // tv_phone_number are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
