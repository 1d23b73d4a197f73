/*
 * Inflates the fragment_photo_verification_camera layout and binds its FrameLayout root to a
 * camera icon ImageView and an AutoFitTextureView. Both inflate overloads pass the tree to bind,
 * which looks up the icon first and the texture view second and stops at the first one missing.
 * The NullPointerException it throws names that id. The private constructor runs only after both
 * lookups succeed, so both fields are non-null.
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

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.AutoFitTextureView;

public final class FragmentPhotoVerificationCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final AutoFitTextureView textureView;

  private FragmentPhotoVerificationCameraBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cameraIcon, @NonNull AutoFitTextureView textureView) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoVerificationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoVerificationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params from parent; the
    // addView below does the only attach.
    View root = inflater.inflate(R.layout.fragment_photo_verification_camera, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoVerificationCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      // The icon's id comes from com.weltatia.link.R, and the texture view's id comes from
      // this module's R. Both are matched by int value.
      id = com.weltatia.link.R.id.cameraIcon;
      ImageView cameraIcon = rootView.findViewById(id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.textureView;
      // The view with this id must be an AutoFitTextureView; a plain TextureView or other type
      // fails the assignment with ClassCastException.
      AutoFitTextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentPhotoVerificationCameraBinding((FrameLayout) rootView, cameraIcon,
          textureView);
    }
    // id holds the id of the view not found, the icon's if both are missing, turned into its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
