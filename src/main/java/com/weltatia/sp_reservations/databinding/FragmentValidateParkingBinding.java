/*
 * Wraps the fragment_validate_parking layout, whose root is a FrameLayout and which exposes no
 * child views, so the binding carries only that root. inflate inflates the layout and passes it to
 * bind, which checks it for null and casts it.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class FragmentValidateParkingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentValidateParkingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentValidateParkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentValidateParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_validate_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentValidateParkingBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops getRoot from returning null
    // despite its @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentValidateParkingBinding((FrameLayout) rootView);
  }
}
