/*
 * Binds the location item, a ConstraintLayout root with a pin ImageView and a name TextView. The
 * root is also exposed as lytAddress. The inflate overloads delegate to bind. bind resolves the
 * two children by id and throws with the name of the first missing one.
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

import com.weltatia.sp_reservations.R;

public final class ItemLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePin;

  @NonNull
  public final TextView locationName;

  /**
   * lytAddress is the root view itself, not a nested layout, so it and rootView are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout lytAddress;

  private ItemLocationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imagePin,
      @NonNull TextView locationName, @NonNull ConstraintLayout lytAddress) {
    this.rootView = rootView;
    this.imagePin = imagePin;
    this.locationName = locationName;
    this.lytAddress = lytAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // image_pin comes from the app's R and location_name from com.weltatia.link.R; they are
    // checked in that order, and the first null ends the block.
    missingId: {
      id = R.id.image_pin;
      ImageView imagePin = rootView.findViewById(R.id.image_pin);
      if (imagePin == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.location_name;
      TextView locationName = rootView.findViewById(com.weltatia.link.R.id.location_name);
      if (locationName == null) {
        break missingId;
      }

      // Unlike some bindings, this cast runs after both lookups, so missing views are reported
      // before any type mismatch on the root.
      ConstraintLayout lytAddress = (ConstraintLayout) rootView;

      return new ItemLocationBinding((ConstraintLayout) rootView, imagePin, locationName,
          lytAddress);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
