/*
 * Gives typed access to the dialog_lockout layout, which holds two images and a description text.
 * inflate builds the tree and passes it to bind. bind searches for each child in a fixed order and
 * creates the holder only when all three are found.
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

public final class DialogLockoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageAccessLocation;

  @NonNull
  public final ImageView imageRectangle;

  @NonNull
  public final TextView textDescription;

  private DialogLockoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageAccessLocation, @NonNull ImageView imageRectangle,
      @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.imageAccessLocation = imageAccessLocation;
    this.imageRectangle = imageRectangle;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLockoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLockoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the parent's layout
    // parameters. When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.dialog_lockout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLockoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before searching, so the break leaves id on the absent child. If
    // image_rectangle is missing, the error names image_rectangle and text_description is never
    // searched.
    missingId: {
      id = R.id.image_access_location;
      ImageView imageAccessLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageAccessLocation == null) {
        break missingId;
      }

      id = R.id.image_rectangle;
      ImageView imageRectangle = ViewBindings.findChildViewById(rootView, id);
      if (imageRectangle == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException at this
      // cast.
      return new DialogLockoutBinding((ConstraintLayout) rootView, imageAccessLocation,
          imageRectangle, textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
