/*
 * Gives typed access to a layout that pairs a button with a progress loader. inflate builds the
 * tree and passes it to bind, which checks that both children exist and wraps them. The root is
 * exposed twice: through getRoot and as the mainView field.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;

public final class ButtonWithLoaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ProgressBar loader;

  /**
   * Holds the same object as rootView, under a public name that callers can use directly.
   */
  @NonNull
  public final ConstraintLayout mainView;

  private ButtonWithLoaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull ProgressBar loader,
      @NonNull ConstraintLayout mainView) {
    this.rootView = rootView;
    this.button = button;
    this.loader = loader;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonWithLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the parent can still supply layout parameters. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.button_with_loader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithLoaderViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in order, button and then loader. The first one that returns null breaks out
      // with id still set to that child, so the message names it.
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // The root itself serves as mainView, so no search is done here and this view can never be
      // the one reported as missing.
      ConstraintLayout mainView = (ConstraintLayout) rootView;

      return new ButtonWithLoaderViewBinding((ConstraintLayout) rootView, button, loader, mainView
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
