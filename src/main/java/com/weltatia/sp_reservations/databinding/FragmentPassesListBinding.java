/*
 * Holds typed references to the fragment_passes_list layout, whose root is a ConstraintLayout with
 * a RecyclerView for passes, a Toolbar and a screen title. inflate builds the layout and passes
 * its root to bind. bind finds the three children by id in order and throws naming the first one
 * missing; otherwise it returns an instance with all three set.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentPassesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPasses;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvScreenTitle;

  private FragmentPassesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPasses, @NonNull Toolbar toolbar, @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.rvPasses = rvPasses;
    this.toolbar = toolbar;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPassesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPassesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that inflate returns the layout root itself; parent only provides its
    // layout params, and addView attaches the root when asked.
    View root = inflater.inflate(R.layout.fragment_passes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPassesListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_passes;
      RecyclerView rvPasses = ViewBindings.findChildViewById(rootView, id);
      if (rvPasses == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The androidx.appcompat Toolbar is expected here, so the view at this id must be of that
      // type or the assignment throws ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_screen_title;
      TextView tvScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type fails here
      // instead of on the missing-view path.
      return new FragmentPassesListBinding((ConstraintLayout) rootView, rvPasses, toolbar,
          tvScreenTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
