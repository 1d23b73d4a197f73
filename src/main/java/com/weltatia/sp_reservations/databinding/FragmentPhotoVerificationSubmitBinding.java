/*
 * Inflates the fragment_photo_verification_submit layout and binds its FrameLayout root to a
 * picture ImageView and a submit ButtonWithLoader. inflate creates the tree and hands it to bind,
 * which resolves both children and throws NullPointerException naming the first one absent.
 * Instances come only from bind through the private constructor, so both fields are non-null once
 * an object exists.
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
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentPhotoVerificationSubmitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pictureView;

  @NonNull
  public final ButtonWithLoader submitButton;

  private FragmentPhotoVerificationSubmitBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView pictureView, @NonNull ButtonWithLoader submitButton) {
    this.rootView = rootView;
    this.pictureView = pictureView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoVerificationSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoVerificationSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when asked, the root is attached once by addView below.
    View root = inflater.inflate(R.layout.fragment_photo_verification_submit, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoVerificationSubmitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    // Both ids come from com.weltatia.link.R. The picture is checked first, so it is the
    // one named if both are missing.
    missingId: {
      id = com.weltatia.link.R.id.pictureView;
      ImageView pictureView = rootView.findViewById(id);
      if (pictureView == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.submitButton;
      // The view with this id must be a ButtonWithLoader, or the assignment throws
      // ClassCastException.
      ButtonWithLoader submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException after both
      // children are found.
      return new FragmentPhotoVerificationSubmitBinding((FrameLayout) rootView, pictureView,
          submitButton);
    }
    // id holds the id of the first view not found, resolved to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
