/*
 * Binds the small fragment_create_trip layout: an image view and two text views under a
 * ConstraintLayout root. inflate inflates the layout and passes the root to bind. bind finds the
 * three views by id, throws on the first one absent, and builds the binding from them.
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
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentCreateTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLedGo;

  @NonNull
  public final TextView tvCancelTrip;

  @NonNull
  public final TextView tvGoTitle;

  /**
   * Only bind calls this, and only with three views already checked for null.
   */
  private FragmentCreateTripBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLedGo,
      @NonNull TextView tvCancelTrip, @NonNull TextView tvGoTitle) {
    this.rootView = rootView;
    this.ivLedGo = ivLedGo;
    this.tvCancelTrip = tvCancelTrip;
    this.tvGoTitle = tvGoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent without attaching lets the root pick up LayoutParams for that container
    // while the method still returns the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_create_trip, parent, false);
    if (attachToParent) {
      // Calls addView directly, so a true flag with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateTripBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Checks iv_led_go, tv_cancel_trip and tv_go_title in that order. If only tv_go_title is
    // absent, the first two lookups succeed, id is set to R.id.tv_go_title, and the break reports
    // that name.
    missingId: {
      id = R.id.iv_led_go;
      ImageView ivLedGo = ViewBindings.findChildViewById(rootView, id);
      if (ivLedGo == null) {
        break missingId;
      }

      id = R.id.tv_cancel_trip;
      TextView tvCancelTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTrip == null) {
        break missingId;
      }

      id = R.id.tv_go_title;
      TextView tvGoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; that is checked only after all three views
      // were found.
      return new FragmentCreateTripBinding((ConstraintLayout) rootView, ivLedGo, tvCancelTrip,
          tvGoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
