/*
 * Gives typed access to a layout whose whole content is one TextView: inflate builds the view and
 * passes it to bind, which casts and wraps it, and getRoot returns that same TextView.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ViewLinkSnackbarBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewLinkSnackbarBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLinkSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLinkSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the TextView itself, with the parent only
    // supplying layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_link_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLinkSnackbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root that is not a TextView fails here with ClassCastException.
    return new ViewLinkSnackbarBinding((TextView) rootView);
  }
}
