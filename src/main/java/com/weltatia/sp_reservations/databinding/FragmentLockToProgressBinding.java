/*
 * Binds fragment_lock_to_progress: bind looks up a Lottie animation and three TextViews under a
 * ConstraintLayout root, and inflate builds the tree from the layout file and passes it to bind.
 * All four children are required and are held in final fields for the lifetime of the binding.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.weltatia.sp_reservations.R;

public final class FragmentLockToProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses the id animationView, the same id name as in fragment_lock_to_end_trip; lookups are
   * scoped to this root, so the two do not interfere.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView tvCancelRide;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvGoTitle;

  private FragmentLockToProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull TextView tvCancelRide,
      @NonNull TextView tvGo, @NonNull TextView tvGoTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.tvCancelRide = tvCancelRide;
    this.tvGo = tvGo;
    this.tvGoTitle = tvGoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockToProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockToProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs the root's layout params but is not attached by the inflater; addView does
    // that when asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_lock_to_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockToProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id for the error.
    int id;
    // The lookup order animationView, tv_cancel_ride, tv_go, tv_go_title decides which id the
    // error reports when several are missing.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.tv_cancel_ride;
      TextView tvCancelRide = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelRide == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_go_title;
      TextView tvGoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast on the root throws ClassCastException for any other root type.
      return new FragmentLockToProgressBinding((ConstraintLayout) rootView, animationView,
          tvCancelRide, tvGo, tvGoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
