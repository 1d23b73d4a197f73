/*
 * Binds the camera capture screen. bind finds the shutter icon, the included toolbar and the
 * PreviewView under the given root, and throws if one is absent. The toolbar is a nested binding,
 * so its own bind runs on the included root and applies that layout's checks too.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for activity_capture_camera: the camera preview, the shutter icon and the included
 * toolbar.
 */
public final class ActivityCaptureCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final LayoutToolbarBinding toolbarView;

  @NonNull
  public final PreviewView viewFinder;

  private ActivityCaptureCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cameraIcon, @NonNull LayoutToolbarBinding toolbarView,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.toolbarView = toolbarView;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, then added to parent only when asked. Parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.activity_capture_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureCameraBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the exception after the block names the view that was
    // missing.
    missingId: {
      id = R.id.camera_icon;
      ImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      // Found as a plain View because it is the root of an included layout.
      // LayoutToolbarBinding.bind then wraps it and may itself throw for views missing inside the
      // toolbar.
      View viewToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarView == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbarView = LayoutToolbarBinding.bind(viewToolbarView);

      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast throws if the root is not a
      // ConstraintLayout.
      return new ActivityCaptureCameraBinding((ConstraintLayout) rootView, cameraIcon, toolbarView,
          viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
