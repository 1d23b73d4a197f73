/*
 * Binds the activity_ride_safely layout, a RelativeLayout holding a TabLayout, a ViewPager2 and a
 * next button. Inflate creates the tree without attaching it and can add it to a parent before
 * bind resolves the children by id, stopping at the first missing one. The root doubles as
 * rlMainContainer, so that field and getRoot return the same object.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.weltatia.sp_reservations.R;

public final class ActivityRideSafelyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final RelativeLayout rlMainContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityRideSafelyBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNext,
      @NonNull RelativeLayout rlMainContainer, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.rlMainContainer = rlMainContainer;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRideSafelyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRideSafelyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, if any, only supplies layout params. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ride_safely, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRideSafelyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The main container is the root itself, so it is cast rather than looked up. id stays at
      // btn_next, which means this view can never be reported missing.
      RelativeLayout rlMainContainer = (RelativeLayout) rootView;

      // From here on a failure reports tabLayout or viewpager, in that order, because id is
      // overwritten before each lookup.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView is cast a second time here, and both casts succeed or fail together.
      return new ActivityRideSafelyBinding((RelativeLayout) rootView, btnNext, rlMainContainer,
          tabLayout, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
