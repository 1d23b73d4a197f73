/*
 * Inflates the dialog_identity_passed layout and exposes its ConstraintLayout root with a confirm
 * button, a rectangle image, a top image and a text description. These are the same ids and types
 * that ActivityInfoBinding binds, without its description and dot views. Both inflate overloads
 * hand the tree to bind, which checks the four children in order and throws NullPointerException
 * naming the first one absent. The button and text ids come from com.weltatia.link.R and the two
 * images from this module's R.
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

public final class DialogIdentityPassedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final ImageView imageRectangle;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final TextView textDescription;

  private DialogIdentityPassedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonConfirm, @NonNull ImageView imageRectangle,
      @NonNull ImageView imageTop, @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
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
  public static DialogIdentityPassedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIdentityPassedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; the root is not attached until the addView below.
    View root = inflater.inflate(R.layout.dialog_identity_passed, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIdentityPassedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      // This id comes from com.weltatia.link.R. findViewById matches on its int value.
      id = com.weltatia.link.R.id.button_confirm;
      MaterialButton buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // Both image ids come from this module's R and are checked after the button, so a missing
      // button is reported ahead of them.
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

      // Checked last; it is named only if the button and both images were found.
      id = com.weltatia.link.R.id.text_description;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, else ClassCastException after all lookups succeed.
      return new DialogIdentityPassedBinding((ConstraintLayout) rootView, buttonConfirm,
          imageRectangle, imageTop, textDescription);
    }
    // id names the first view not found, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
