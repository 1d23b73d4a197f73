/*
 * Binds the layout_history_payment_error layout, a FrameLayout root holding a ProgressBar and an
 * error TextView. The inflate overloads inflate the layout and pass its root to bind, which
 * resolves both children by ID before building the object. If either child is absent, no binding
 * is returned, and the exception names the first missing ID in lookup order.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class LayoutHistoryPaymentErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final TextView errorText;

  private LayoutHistoryPaymentErrorBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar circleProgress, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryPaymentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryPaymentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_history_payment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryPaymentErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the ID that failed; for example, id is error_text when circle_progress was found but
    // error_text was not.
    missingId: {
      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      return new LayoutHistoryPaymentErrorBinding((FrameLayout) rootView, circleProgress,
          errorText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
