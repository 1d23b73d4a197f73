/*
 * Binds the content screen's toolbar and its title text under a LinearLayout root. bind looks up
 * the two views in order and throws, naming the missing id, if either is absent.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for activity_content: a toolbar with its title above the fragment container.
 */
public final class ActivityContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvScreenTitle;

  private ActivityContentBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and returns the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. attachToParent true adds the root to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that, on break, the error reports the view that was not
    // found.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_screen_title;
      TextView tvScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityContentBinding((LinearLayout) rootView, toolbar, tvScreenTitle);
    }
    // Resolved to a name such as one ending in id/tv_screen_title, so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
