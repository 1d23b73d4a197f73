/*
 * Binds the layout_bottom_vehicle_info layout, whose only bound view is its FrameLayout root. bind
 * does no child lookup, so layoutVehicleInfo and getRoot return the same object and either
 * reference can receive content.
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

public final class LayoutBottomVehicleInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutVehicleInfo;

  private LayoutBottomVehicleInfoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutVehicleInfo) {
    this.rootView = rootView;
    this.layoutVehicleInfo = layoutVehicleInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomVehicleInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout parameters from a parent and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomVehicleInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_vehicle_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomVehicleInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as layoutVehicleInfo, so no search is needed; the only failure is the cast
    // when the root is not a FrameLayout.
    FrameLayout layoutVehicleInfo = (FrameLayout) rootView;

    return new LayoutBottomVehicleInfoBinding((FrameLayout) rootView, layoutVehicleInfo);
  }
}
