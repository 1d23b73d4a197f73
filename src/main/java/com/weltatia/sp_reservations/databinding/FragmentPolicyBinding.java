/*
 * Holds typed references to the fragment_policy layout, whose root is a ScrollView containing a
 * ProgressBar and a LinearLayout called pages_container. bind looks up only those two children by
 * id. The scrollView field is the root itself, so it and getRoot return the same object.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentPolicyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final LinearLayout pagesContainer;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentPolicyBinding(@NonNull ScrollView rootView, @NonNull ProgressBar circleProgress,
      @NonNull LinearLayout pagesContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.pagesContainer = pagesContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.pages_container;
      LinearLayout pagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagesContainer == null) {
        break missingId;
      }

      // The root is cast directly, so no lookup or null check is needed. A root that is not a
      // ScrollView throws ClassCastException here, before the missing-view path could apply.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentPolicyBinding((ScrollView) rootView, circleProgress, pagesContainer,
          scrollView);
    }
    // Only circle_progress or pages_container can be named here, since they are the only ids
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
