/*
 * Binds the user-agreement checkbox row: bind looks up the chb_item CheckBox and the text_item
 * TextView inside the ConstraintLayout root and hands them to the private constructor. Both
 * inflate overloads inflate R.layout.item_user_agreement_checkbox_row and then pass its root to
 * bind. The first view not found aborts binding with a NullPointerException carrying its resource
 * name.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ItemUserAgreementCheckboxRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox chbItem;

  @NonNull
  public final TextView textItem;

  private ItemUserAgreementCheckboxRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox chbItem, @NonNull TextView textItem) {
    this.rootView = rootView;
    this.chbItem = chbItem;
    this.textItem = textItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserAgreementCheckboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserAgreementCheckboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user_agreement_checkbox_row, parent, false);
    // Adding the view here rather than through the inflater keeps root as the inflated layout,
    // which is what bind requires.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserAgreementCheckboxRowBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the code after the block can report which lookup failed.
    int id;
    missingId: {
      id = R.id.chb_item;
      CheckBox chbItem = ViewBindings.findChildViewById(rootView, id);
      if (chbItem == null) {
        break missingId;
      }

      id = R.id.text_item;
      TextView textItem = ViewBindings.findChildViewById(rootView, id);
      if (textItem == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is some other view type.
      return new ItemUserAgreementCheckboxRowBinding((ConstraintLayout) rootView, chbItem, textItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
