/*
 * Binds the fragment_check_email layout: one button and four text views, reached through inflate,
 * then bind, then the private constructor. bind looks each view up by id in a fixed order and
 * throws on the first one it cannot find. The binding keeps the root, cast to ConstraintLayout,
 * for getRoot.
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

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;

public final class FragmentCheckEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnVerifyEmail;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEnterCode;

  @NonNull
  public final TextView tvResentEmail;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after all five views were found, so none of the final fields can be
   * null.
   */
  private FragmentCheckEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnVerifyEmail, @NonNull TextView tvDescription,
      @NonNull TextView tvEnterCode, @NonNull TextView tvResentEmail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnVerifyEmail = btnVerifyEmail;
    this.tvDescription = tvDescription;
    this.tvEnterCode = tvEnterCode;
    this.tvResentEmail = tvResentEmail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the returned root is the
    // layout's own view and the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_check_email, parent, false);
    // Needs a non-null parent whenever this flag is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckEmailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // If tv_description and tv_title are both absent, the check on tv_description breaks out
    // first, so id names that view in the exception and tv_title is never looked up.
    missingId: {
      id = R.id.btn_verify_email;
      MaterialButton btnVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyEmail == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_enter_code;
      TextView tvEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterCode == null) {
        break missingId;
      }

      id = R.id.tv_resent_email;
      TextView tvResentEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvResentEmail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded, so a root that is not a
      // ConstraintLayout surfaces here as a ClassCastException.
      return new FragmentCheckEmailBinding((ConstraintLayout) rootView, btnVerifyEmail,
          tvDescription, tvEnterCode, tvResentEmail, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Resolves the id that triggered the break into its full resource name and reports it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
