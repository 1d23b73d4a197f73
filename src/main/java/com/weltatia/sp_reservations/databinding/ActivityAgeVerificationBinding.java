/*
 * Wraps the age-verification screen's root FrameLayout. It looks up no child views, so binding
 * cannot fail on a missing id.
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

/**
 * Binding for activity_age_verification, a screen with no views read by id.
 */
public final class ActivityAgeVerificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityAgeVerificationBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgeVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches, leaving the returned root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgeVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. When attachToParent is true the root is added to parent, which must then
    // be non-null.
    View root = inflater.inflate(R.layout.activity_age_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgeVerificationBinding bind(@NonNull View rootView) {
    // With no id lookups to fail first, this check makes a null root throw a NullPointerException
    // whose message is rootView, before the FrameLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityAgeVerificationBinding((FrameLayout) rootView);
  }
}
