/*
 * Binds the item_pass_learn_more layout, whose root is itself a single TextView with no child
 * views to look up. bind only rejects a null view and casts the root.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemPassLearnMoreBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemPassLearnMoreBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPassLearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the TextView root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPassLearnMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the TextView itself for bind. Attaching by hand
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pass_learn_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPassLearnMoreBinding bind(@NonNull View rootView) {
    // There are no child lookups, so a null root is the only case reported as a
    // NullPointerException, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    return new ItemPassLearnMoreBinding((TextView) rootView);
  }
}
