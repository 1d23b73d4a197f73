/*
 * Binds the wait-for-trip layout to a ConstraintLayout root, a ButtonWithLoader next button, two
 * ImageViews and a description TextView. The inflate overloads inflate the layout and delegate to
 * bind. bind resolves the four children by id in a fixed order and stops at the first missing one,
 * throwing with that id's resource name. Nothing is constructed unless all four are found.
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

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentWaitForTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoader btnNext;

  @NonNull
  public final ImageView imageVehicleKick;

  @NonNull
  public final ImageView imageVehicleLed;

  @NonNull
  public final TextView textVehicleKickDescription;

  private FragmentWaitForTripBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader btnNext, @NonNull ImageView imageVehicleKick,
      @NonNull ImageView imageVehicleLed, @NonNull TextView textVehicleKickDescription) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.imageVehicleKick = imageVehicleKick;
    this.imageVehicleLed = imageVehicleLed;
    this.textVehicleKickDescription = textVehicleKickDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitForTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitForTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is not forwarded to inflate, the returned root is always the layout's
    // top view, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_wait_for_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitForTripBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Order matters for diagnostics: id is reassigned before each lookup, so with btn_next present
    // and both images missing, the message names image_vehicle_kick, the first one checked.
    missingId: {
      id = R.id.btn_next;
      ButtonWithLoader btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.image_vehicle_kick;
      ImageView imageVehicleKick = rootView.findViewById(R.id.image_vehicle_kick);
      if (imageVehicleKick == null) {
        break missingId;
      }

      id = R.id.image_vehicle_led;
      ImageView imageVehicleLed = rootView.findViewById(R.id.image_vehicle_led);
      if (imageVehicleLed == null) {
        break missingId;
      }

      id = R.id.text_vehicle_kick_description;
      TextView textVehicleKickDescription = rootView.findViewById(R.id.text_vehicle_kick_description);
      if (textVehicleKickDescription == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups succeed, so a wrong root
      // type surfaces as ClassCastException, never as a missing-view error.
      return new FragmentWaitForTripBinding((ConstraintLayout) rootView, btnNext, imageVehicleKick,
          imageVehicleLed, textVehicleKickDescription);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
