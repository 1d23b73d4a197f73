/*
 * Wraps the views of the item_add_payment_method layout: a ConstraintLayout root holding two
 * ImageViews, a divider View and a TextView, each exposed as a final field. Both inflate overloads
 * end in bind, and a caller that already has the inflated view can call bind directly. bind finds
 * each child by id and throws a NullPointerException naming the first one it cannot find. Once
 * built, the object holds only these references.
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

public final class ItemAddPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView methodName;

  @NonNull
  public final ImageView paymentIcon;

  private ItemAddPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull View bottomLine, @NonNull TextView methodName,
      @NonNull ImageView paymentIcon) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.bottomLine = bottomLine;
    this.methodName = methodName;
    this.paymentIcon = paymentIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params fit it. Attaching is done by hand below
    // because an inflate that attaches returns the parent, not this layout's root, and bind needs
    // the root. A true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.item_add_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPaymentMethodBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.method_name;
      TextView methodName = ViewBindings.findChildViewById(rootView, id);
      if (methodName == null) {
        break missingId;
      }

      id = R.id.payment_icon;
      ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentIcon == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ItemAddPaymentMethodBinding((ConstraintLayout) rootView, arrowIcon, bottomLine,
          methodName, paymentIcon);
    }
    // getResourceName gives the full package:type/entry form, e.g.
    // com.weltatia.sp_reservations:id/method_name when that view is absent even though arrow_icon
    // and bottom_line were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
