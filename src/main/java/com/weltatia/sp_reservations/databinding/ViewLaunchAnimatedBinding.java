/*
 * Binds the splash overlay's two images and its CircleRevealView to final fields. inflate creates
 * the view_launch_animated tree and passes its root to bind, which requires all three IDs. bind
 * returns a binding with the root cast to FrameLayout, or throws for the first absent ID, checking
 * iv_brand_icon, then iv_logo, then view_circle_reveal.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.CircleRevealView;

/**
 * Binding for view_launch_animated, the splash overlay.
 */
public final class ViewLaunchAnimatedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBrandIcon;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Typed as the app's own CircleRevealView, so the view under view_circle_reveal must be of that
   * class for the assignment in bind to succeed.
   */
  @NonNull
  public final CircleRevealView viewCircleReveal;

  private ViewLaunchAnimatedBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBrandIcon,
      @NonNull ImageView ivLogo, @NonNull CircleRevealView viewCircleReveal) {
    this.rootView = rootView;
    this.ivBrandIcon = ivBrandIcon;
    this.ivLogo = ivLogo;
    this.viewCircleReveal = viewCircleReveal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLaunchAnimatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLaunchAnimatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_launch_animated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLaunchAnimatedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_brand_icon;
      ImageView ivBrandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandIcon == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.view_circle_reveal;
      // findChildViewById returns a generic type. A view of another class under this ID therefore
      // fails with ClassCastException at this assignment, not with the missing-ID error.
      CircleRevealView viewCircleReveal = ViewBindings.findChildViewById(rootView, id);
      if (viewCircleReveal == null) {
        break missingId;
      }

      return new ViewLaunchAnimatedBinding((FrameLayout) rootView, ivBrandIcon, ivLogo,
          viewCircleReveal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
