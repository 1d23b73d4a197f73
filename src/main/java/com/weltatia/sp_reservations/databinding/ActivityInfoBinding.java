/*
 * Inflates the activity_info layout and exposes its ConstraintLayout root plus eight children: a
 * confirm button, two descriptions, two dots, a rectangle image, a top image and a text
 * description. Both inflate overloads hand the new tree to bind, which looks each child up in
 * field order and stops at the first one missing. The ids come from two R classes, this module's
 * and com.weltatia.link.R. All eight must be present in the inflated tree. Because the constructor
 * is private, an instance exists only after bind has found every child, so no public field is ever
 * null.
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

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;

public final class ActivityInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final TextView description1;

  @NonNull
  public final TextView description2;

  @NonNull
  public final TextView dot1;

  @NonNull
  public final TextView dot2;

  @NonNull
  public final ImageView imageRectangle;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final TextView textDescription;

  /**
   * Reached only from bind after all eight lookups succeed; the arguments follow the field order.
   */
  private ActivityInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonConfirm, @NonNull TextView description1,
      @NonNull TextView description2, @NonNull TextView dot1, @NonNull TextView dot2,
      @NonNull ImageView imageRectangle, @NonNull ImageView imageTop,
      @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.description1 = description1;
    this.description2 = description2;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.imageRectangle = imageRectangle;
    this.imageTop = imageTop;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it; the addView below does the single attach.
    View root = inflater.inflate(R.layout.activity_info, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      // This id comes from com.weltatia.link.R. findViewById matches its int value against
      // the ids in the inflated tree.
      id = com.weltatia.link.R.id.button_confirm;
      MaterialButton buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // From here the ids come from this module's R. The check order fixes which id is reported:
      // if description_1 and dot_2 are both absent, only description_1 is named.
      id = R.id.description_1;
      TextView description1 = rootView.findViewById(id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.description_2;
      TextView description2 = rootView.findViewById(id);
      if (description2 == null) {
        break missingId;
      }

      id = R.id.dot_1;
      TextView dot1 = rootView.findViewById(id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot_2;
      TextView dot2 = rootView.findViewById(id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.image_rectangle;
      ImageView imageRectangle = rootView.findViewById(id);
      if (imageRectangle == null) {
        break missingId;
      }

      id = R.id.image_top;
      ImageView imageTop = rootView.findViewById(id);
      if (imageTop == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.text_description;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      // The ConstraintLayout cast is reached only after every child is found, so a root of another
      // type still fails here with ClassCastException.
      return new ActivityInfoBinding((ConstraintLayout) rootView, buttonConfirm, description1,
          description2, dot1, dot2, imageRectangle, imageTop, textDescription);
    }
    // id holds the last value assigned before the break, which is the view that was not found;
    // getResourceName turns that int into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
