/*
 * Gives typed access to the activity_process_trip layout: a root ConstraintLayout, an offline text
 * view and a FrameLayout trip container. Inflate builds the tree without attaching it, can add it
 * to a parent, and then calls bind. Bind resolves the two children by id, offlineView first, and
 * throws a NullPointerException naming the first one that is absent.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityProcessTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final FrameLayout tripContainer;

  private ActivityProcessTripBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView offlineView, @NonNull FrameLayout tripContainer) {
    this.rootView = rootView;
    this.offlineView = offlineView;
    this.tripContainer = tripContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcessTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcessTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only lends layout params. Adding happens separately and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_process_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcessTripBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.offlineView;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.trip_container;
      FrameLayout tripContainer = ViewBindings.findChildViewById(rootView, id);
      if (tripContainer == null) {
        break missingId;
      }

      // The root is cast last. If the layout's root is not a ConstraintLayout, this throws
      // ClassCastException even though both children were found.
      return new ActivityProcessTripBinding((ConstraintLayout) rootView, offlineView,
          tripContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
