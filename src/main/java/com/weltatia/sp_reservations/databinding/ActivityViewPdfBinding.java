/*
 * Binds the activity_view_pdf layout: a toolbar wrapped in LayoutToolbarBinding, a loading
 * progress bar and a PDFView from the imported pdfviewer library. Inflate builds the tree without
 * attaching it, can add it to a parent, and calls bind. Bind resolves the three children in order
 * and stops at the first missing id.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.weltatia.sp_reservations.R;

public final class ActivityViewPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutToolbarBinding lytToolbar;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final PDFView viewPdf;

  private ActivityViewPdfBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutToolbarBinding lytToolbar, @NonNull ProgressBar pbLoading,
      @NonNull PDFView viewPdf) {
    this.rootView = rootView;
    this.lytToolbar = lytToolbar;
    this.pbLoading = pbLoading;
    this.viewPdf = viewPdf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_view_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPdfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lyt_toolbar;
      // The toolbar is looked up as a plain View and then wrapped. The null check runs first, so
      // the nested bind never receives null.
      View lytToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lytToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_lytToolbar = LayoutToolbarBinding.bind(lytToolbar);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.view_pdf;
      // PDFView is a library view class, looked up with the same implicit generic cast as the
      // other children.
      PDFView viewPdf = ViewBindings.findChildViewById(rootView, id);
      if (viewPdf == null) {
        break missingId;
      }

      return new ActivityViewPdfBinding((ConstraintLayout) rootView, binding_lytToolbar, pbLoading,
          viewPdf);
    }
    // id holds the first failed lookup, for example R.id.pb_loading if the toolbar was found but
    // the progress bar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
