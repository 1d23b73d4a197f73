/*
 * Holds typed references to the fragment_request_gps_access layout, whose root is a
 * ConstraintLayout with a settings button, an image and a description text. Either inflate
 * overload builds the layout and passes its root to bind. bind resolves the three children by id
 * in order and throws naming the first one missing; otherwise it returns an instance with all
 * three set.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentRequestGpsAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as the app's ButtonWithLoader rather than a plain Button, so the view at
   * button_settings must be of that type for bind to succeed.
   */
  @NonNull
  public final ButtonWithLoader buttonSettings;

  @NonNull
  public final ImageView imageAccessLocation;

  @NonNull
  public final TextView textDescription;

  private FragmentRequestGpsAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader buttonSettings, @NonNull ImageView imageAccessLocation,
      @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.buttonSettings = buttonSettings;
    this.imageAccessLocation = imageAccessLocation;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestGpsAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestGpsAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_request_gps_access, parent, false);
    // Attaching is kept apart from inflating so that root stays the layout root. A true flag needs
    // a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestGpsAccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_settings;
      ButtonWithLoader buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.image_access_location;
      ImageView imageAccessLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageAccessLocation == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new FragmentRequestGpsAccessBinding((ConstraintLayout) rootView, buttonSettings,
          imageAccessLocation, textDescription);
    }
    // Reached only through a break, with id naming the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
