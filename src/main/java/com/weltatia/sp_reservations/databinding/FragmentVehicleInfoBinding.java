/*
 * Collects the views of the fragment_vehicle_info layout under a CardView root: a
 * BatteryProgressView, a scooter image, text views for battery distance, its unit, price, taxes
 * and vehicle short code, and a nested binding for the booking section. inflate produces the view
 * tree and hands it to bind, which looks up each ID in order and throws on the first one that is
 * absent. The booking section is bound by passing its view to ViewVehicleInfoBookingBinding.bind.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.BatteryProgressView;

public final class FragmentVehicleInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BatteryProgressView batteryView;

  /**
   * Held as a binding object rather than a View; its root and children come from
   * ViewVehicleInfoBookingBinding.
   */
  @NonNull
  public final ViewVehicleInfoBookingBinding bookingView;

  @NonNull
  public final ImageView ivScooter;

  @NonNull
  public final TextView tvBatteryDistance;

  @NonNull
  public final TextView tvBatteryDistanceUnit;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTaxes;

  @NonNull
  public final TextView tvVehicleShortcode;

  /**
   * Only reachable through bind, which supplies non-null references for every argument.
   */
  private FragmentVehicleInfoBinding(@NonNull CardView rootView,
      @NonNull BatteryProgressView batteryView,
      @NonNull ViewVehicleInfoBookingBinding bookingView, @NonNull ImageView ivScooter,
      @NonNull TextView tvBatteryDistance, @NonNull TextView tvBatteryDistanceUnit,
      @NonNull TextView tvPrice, @NonNull TextView tvTaxes, @NonNull TextView tvVehicleShortcode) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.bookingView = bookingView;
    this.ivScooter = ivScooter;
    this.tvBatteryDistance = tvBatteryDistance;
    this.tvBatteryDistanceUnit = tvBatteryDistanceUnit;
    this.tvPrice = tvPrice;
    this.tvTaxes = tvTaxes;
    this.tvVehicleShortcode = tvVehicleShortcode;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vehicle_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.battery_view;
      BatteryProgressView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.booking_view;
      // Looked up as a plain View because it is only handed on to the nested binding's bind.
      View bookingView = ViewBindings.findChildViewById(rootView, id);
      if (bookingView == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method directly, bypassing the missingId
      // handling below, and no binding is built.
      ViewVehicleInfoBookingBinding bindingBookingView = ViewVehicleInfoBookingBinding.bind(bookingView);

      id = R.id.iv_scooter;
      ImageView ivScooter = ViewBindings.findChildViewById(rootView, id);
      if (ivScooter == null) {
        break missingId;
      }

      id = R.id.tv_battery_distance;
      TextView tvBatteryDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryDistance == null) {
        break missingId;
      }

      id = R.id.tv_battery_distance_unit;
      TextView tvBatteryDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_taxes;
      TextView tvTaxes = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxes == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_shortcode;
      TextView tvVehicleShortcode = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleShortcode == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new FragmentVehicleInfoBinding((CardView) rootView, batteryView, bindingBookingView,
          ivScooter, tvBatteryDistance, tvBatteryDistanceUnit, tvPrice, tvTaxes, tvVehicleShortcode);
    }
    // Reports the ID held in id when the block was left, so if only tv_price is absent, the
    // message ends in id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
