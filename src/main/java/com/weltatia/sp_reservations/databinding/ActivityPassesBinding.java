/*
 * Turns the activity_passes view tree into typed fields. Inflate builds the tree without attaching
 * it, can add it to a parent, and then passes it to bind. Bind fetches the fragment container and
 * the offline text view by id in a fixed order and casts the root to FrameLayout. The resulting
 * object only holds final references.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityPassesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView lytPassesContainer;

  @NonNull
  public final TextView offlineView;

  private ActivityPassesBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView lytPassesContainer, @NonNull TextView offlineView) {
    this.rootView = rootView;
    this.lytPassesContainer = lytPassesContainer;
    this.offlineView = offlineView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. A non-null parent only supplies layout params,
    // and addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_passes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lyt_passes_container;
      FragmentContainerView lytPassesContainer = ViewBindings.findChildViewById(rootView, id);
      if (lytPassesContainer == null) {
        break missingId;
      }

      id = R.id.offlineView;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      return new ActivityPassesBinding((FrameLayout) rootView, lytPassesContainer, offlineView);
    }
    // This is reached only after a break, so id holds the first lookup that failed.
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
