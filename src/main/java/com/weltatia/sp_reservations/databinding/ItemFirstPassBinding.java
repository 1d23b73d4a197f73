/*
 * Binds the item_first_pass layout: an ImageView, a TextView and the app's PassItemView inside a
 * ConstraintLayout root. The inflate overloads lead into bind. bind finds the three children by id
 * in field order and throws a NullPointerException naming the first absent one. The resulting
 * object only holds the found references.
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
import com.weltatia.sp_reservations.views.PassItemView;

public final class ItemFirstPassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTicket;

  @NonNull
  public final TextView tvGetPassTitle;

  /**
   * Typed as PassItemView. The lookup's result is assigned to that type, so a view with this id of
   * another class makes bind throw ClassCastException.
   */
  @NonNull
  public final PassItemView viewPassItem;

  private ItemFirstPassBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTicket,
      @NonNull TextView tvGetPassTitle, @NonNull PassItemView viewPassItem) {
    this.rootView = rootView;
    this.ivTicket = ivTicket;
    this.tvGetPassTitle = tvGetPassTitle;
    this.viewPassItem = viewPassItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFirstPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFirstPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root for bind. The root is
    // added to the parent only afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_first_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFirstPassBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_ticket;
      ImageView ivTicket = ViewBindings.findChildViewById(rootView, id);
      if (ivTicket == null) {
        break missingId;
      }

      id = R.id.tv_get_pass_title;
      TextView tvGetPassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGetPassTitle == null) {
        break missingId;
      }

      id = R.id.view_pass_item;
      // Last of the three lookups; it runs only if iv_ticket and tv_get_pass_title were both
      // found.
      PassItemView viewPassItem = ViewBindings.findChildViewById(rootView, id);
      if (viewPassItem == null) {
        break missingId;
      }

      return new ItemFirstPassBinding((ConstraintLayout) rootView, ivTicket, tvGetPassTitle,
          viewPassItem);
    }
    // Reports whichever id was current when the block was left, that is, the first view in lookup
    // order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
