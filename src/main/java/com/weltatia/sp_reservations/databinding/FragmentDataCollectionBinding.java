/*
 * Binds the fragment_data_collection layout, a progress bar and a WebView under a ConstraintLayout
 * root. inflate leads to bind, which looks up both views by id and throws on the first one absent,
 * then to the private constructor.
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

public final class FragmentDataCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final WebView viewWeb;

  private FragmentDataCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progress, @NonNull WebView viewWeb) {
    this.rootView = rootView;
    this.progress = progress;
    this.viewWeb = viewWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends LayoutParams only; attaching happens below, so the inflated root, not the
    // parent, is bound.
    View root = inflater.inflate(R.layout.fragment_data_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataCollectionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // progress is checked before view_web. If both are absent, only R.id.progress reaches the
    // message, because the break happens before view_web is looked up.
    missingId: {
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

      // The cast requires a ConstraintLayout root and runs only after both views were found.
      return new FragmentDataCollectionBinding((ConstraintLayout) rootView, progress, viewWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding, so callers never receive one with a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
