/*
 * Gives typed access to the activity_web layout: its toolbar, progress bar and web view become
 * fields instead of separate findViewById calls. Either inflate overload builds the view tree and
 * passes it to bind, which finds the three children and creates the holder. bind can also be
 * called directly on a tree that was inflated elsewhere.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The included toolbar is wrapped in its own binding type, so callers reach its children through
   * this field rather than through a raw View.
   */
  @NonNull
  public final LayoutToolbarBinding lytToolbar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final WebView viewWeb;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutToolbarBinding lytToolbar, @NonNull ProgressBar progress,
      @NonNull WebView viewWeb) {
    this.rootView = rootView;
    this.lytToolbar = lytToolbar;
    this.progress = progress;
    this.viewWeb = viewWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters, while the view
    // is added by hand below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it still holds the child that was not found.
    // For example, if the progress bar is absent, the error names the progress id, and the toolbar
    // binding already built is dropped.
    missingId: {
      id = R.id.lyt_toolbar;
      View lytToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lytToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_lytToolbar = LayoutToolbarBinding.bind(lytToolbar);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.view_web;
      WebView viewWeb = ViewBindings.findChildViewById(rootView, id);
      if (viewWeb == null) {
        break missingId;
      }

      // This cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityWebBinding((ConstraintLayout) rootView, binding_lytToolbar, progress,
          viewWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
