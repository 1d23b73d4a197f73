/*
 * Exposes three views of the fragment_verify_email_code layout under a ConstraintLayout root: a
 * ButtonWithLoader to confirm, an EditText for the code and a header TextView. inflate builds the
 * view tree and passes it to bind, which resolves the IDs in that order and constructs the binding
 * only when all three are present.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentVerifyEmailCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoader btnConfirmCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final TextView tvHeader;

  private FragmentVerifyEmailCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader btnConfirmCode, @NonNull EditText etCode,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnConfirmCode = btnConfirmCode;
    this.etCode = etCode;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyEmailCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the view is added to parent after inflation, and bind still runs on
   * the inflated root, not on parent.
   */
  @NonNull
  public static FragmentVerifyEmailCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verify_email_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyEmailCodeBinding bind(@NonNull View rootView) {
    // Always holds the last ID tried, so if btn_confirm_code is found but et_code is missing, the
    // exception names et_code.
    int id;
    missingId: {
      id = R.id.btn_confirm_code;
      ButtonWithLoader btnConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmCode == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentVerifyEmailCodeBinding((ConstraintLayout) rootView, btnConfirmCode, etCode,
          tvHeader);
    }
    // A missing view is reported as a NullPointerException with the resource name appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
