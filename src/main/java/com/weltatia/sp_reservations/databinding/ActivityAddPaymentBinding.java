/*
 * Inflates the activity_add_payment layout and wraps its LinearLayout root together with the
 * container_payments FrameLayout, so callers reach that container through a typed field. Both
 * inflate overloads end in bind, which looks the child up once and throws as soon as it is absent.
 * The one-argument inflate passes a null parent and never attaches.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ActivityAddPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerPayments;

  private ActivityAddPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerPayments) {
    this.rootView = rootView;
    this.containerPayments = containerPayments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it, so the addView below is the only place the root is attached.
    View root = inflater.inflate(R.layout.activity_add_payment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPaymentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      id = R.id.container_payments;
      FrameLayout containerPayments = rootView.findViewById(id);
      if (containerPayments == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other type throws ClassCastException
      // even though the child was found.
      return new ActivityAddPaymentBinding((LinearLayout) rootView, containerPayments);
    }
    // id still holds the value assigned just before the break, so the message carries the full
    // resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
