/*
 * Binds the success toast layout: a FrameLayout root with a single title text. bind finds that one
 * view by id and throws, naming the id, if it is absent.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for toast_view_success, the text of a FiveSecondsToast.
 */
public final class ToastViewSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView toastTitle;

  /**
   * Private; bind is the only caller, after the title has been found.
   */
  private ToastViewSuccessBinding(@NonNull FrameLayout rootView, @NonNull TextView toastTitle) {
    this.rootView = rootView;
    this.toastTitle = toastTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastViewSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastViewSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. attachToParent true adds the root to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.toast_view_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastViewSuccessBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any exception after this block always names toast_title.
    missingId: {
      id = R.id.toast_title;
      TextView toastTitle = ViewBindings.findChildViewById(rootView, id);
      if (toastTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a FrameLayout.
      return new ToastViewSuccessBinding((FrameLayout) rootView, toastTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
