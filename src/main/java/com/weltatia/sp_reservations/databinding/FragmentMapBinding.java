/*
 * Gives typed access to the views of the fragment_map layout, whose root is a CoordinatorLayout.
 * The inflate overloads build that layout and pass its root to bind. bind finds each required
 * child by id, then either returns a populated instance or throws naming the first id it could not
 * find. The lyt_bottom_vehicle_info child is exposed through its own nested
 * LayoutBottomVehicleInfoBinding rather than as a plain view.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivLocationBtn;

  @NonNull
  public final ImageView ivReportIssueBtn;

  @NonNull
  public final LayoutBottomVehicleInfoBinding lytBottomVehicleInfo;

  @NonNull
  public final FragmentContainerView mapView;

  @NonNull
  public final ComposeView toastMessageContainer;

  private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView ivLocationBtn,
      @NonNull ImageView ivReportIssueBtn, @NonNull LayoutBottomVehicleInfoBinding lytBottomVehicleInfo,
      @NonNull FragmentContainerView mapView, @NonNull ComposeView toastMessageContainer) {
    this.rootView = rootView;
    this.ivLocationBtn = ivLocationBtn;
    this.ivReportIssueBtn = ivReportIssueBtn;
    this.lytBottomVehicleInfo = lytBottomVehicleInfo;
    this.mapView = mapView;
    this.toastMessageContainer = toastMessageContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply the root's layout params. It also
    // makes inflate return the layout root itself rather than parent, so bind always receives the
    // root; attaching is done separately by addView when asked.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_location_btn;
      // Lookups run in this order, so when several views are missing the exception names the first
      // one checked, such as iv_location_btn before iv_report_issue_btn.
      ImageView ivLocationBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationBtn == null) {
        break missingId;
      }

      id = R.id.iv_report_issue_btn;
      ImageView ivReportIssueBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivReportIssueBtn == null) {
        break missingId;
      }

      id = R.id.lyt_bottom_vehicle_info;
      View lytBottomVehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (lytBottomVehicleInfo == null) {
        break missingId;
      }
      // The included section's root is wrapped in its own binding right away, before the remaining
      // lookups run.
      LayoutBottomVehicleInfoBinding binding_lytBottomVehicleInfo = LayoutBottomVehicleInfoBinding.bind(lytBottomVehicleInfo);

      id = R.id.mapView;
      FragmentContainerView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.toast_message_container;
      ComposeView toastMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; another root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new FragmentMapBinding((CoordinatorLayout) rootView, ivLocationBtn, ivReportIssueBtn,
          binding_lytBottomVehicleInfo, mapView, toastMessageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
