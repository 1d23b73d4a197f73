/*
 * Binds fragment_join_code: bind looks up the OtpEditText code field and two TextViews by id under
 * a ScrollView root, and inflate feeds it the freshly built tree. All three children are required;
 * the first one absent stops binding with a NullPointerException naming its id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.otp.OtpEditText;

public final class FragmentJoinCodeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Custom OtpEditText from the app's views package; the lookup result is assigned under this
   * type, so a view of another class with this id throws ClassCastException.
   */
  @NonNull
  public final OtpEditText codeView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView resendCode;

  private FragmentJoinCodeBinding(@NonNull ScrollView rootView, @NonNull OtpEditText codeView,
      @NonNull TextView description, @NonNull TextView resendCode) {
    this.rootView = rootView;
    this.codeView = codeView;
    this.description = description;
    this.resendCode = resendCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is set, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_join_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.codeView;
      OtpEditText codeView = ViewBindings.findChildViewById(rootView, id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.resendCode;
      TextView resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      return new FragmentJoinCodeBinding((ScrollView) rootView, codeView, description, resendCode);
    }
    // For example, with codeView present and description missing, id still holds R.id.description,
    // so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
