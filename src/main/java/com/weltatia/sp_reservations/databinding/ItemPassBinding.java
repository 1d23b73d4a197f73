/*
 * Binds the item_pass layout, whose FrameLayout root holds one PassItemView. The inflate overloads
 * lead into bind, which finds that child by id. It throws a NullPointerException naming
 * view_pass_item if the child is absent, or ClassCastException if the root is not a FrameLayout.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.PassItemView;

public final class ItemPassBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PassItemView viewPassItem;

  private ItemPassBinding(@NonNull FrameLayout rootView, @NonNull PassItemView viewPassItem) {
    this.rootView = rootView;
    this.viewPassItem = viewPassItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the layout root that bind needs. The manual addView
    // afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPassBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // With only one lookup, the block exits only when view_pass_item is absent.
    missingId: {
      id = R.id.view_pass_item;
      PassItemView viewPassItem = ViewBindings.findChildViewById(rootView, id);
      if (viewPassItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ItemPassBinding((FrameLayout) rootView, viewPassItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
