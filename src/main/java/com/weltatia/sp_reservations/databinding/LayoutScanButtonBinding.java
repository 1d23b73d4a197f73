/*
 * Binds the layout_scan_button layout: a FrameLayout root, also exposed as lytScan, holding a
 * MaterialButton and a ProgressBar. bind reuses the root for lytScan, looks up only the two
 * children and reports the first one missing. Callers reach the button and the loader through the
 * fields, and getRoot and lytScan refer to the same FrameLayout.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;

public final class LayoutScanButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout lytScan;

  @NonNull
  public final MaterialButton scanButton;

  @NonNull
  public final ProgressBar scanLoader;

  private LayoutScanButtonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout lytScan,
      @NonNull MaterialButton scanButton, @NonNull ProgressBar scanLoader) {
    this.rootView = rootView;
    this.lytScan = lytScan;
    this.scanButton = scanButton;
    this.scanLoader = scanLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scan_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // lytScan is the root itself, so this cast runs before any lookup and throws
      // ClassCastException if the root is not a FrameLayout; id is still unassigned here, but
      // every break below happens after id is set.
      FrameLayout lytScan = (FrameLayout) rootView;

      id = R.id.scan_button;
      MaterialButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scan_loader;
      ProgressBar scanLoader = ViewBindings.findChildViewById(rootView, id);
      if (scanLoader == null) {
        break missingId;
      }

      // The root and lytScan are passed as the same object.
      return new LayoutScanButtonBinding((FrameLayout) rootView, lytScan, scanButton, scanLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
