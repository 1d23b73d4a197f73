/*
 * Binds the activity_scan layout. It is a ConstraintLayout holding a ScanCodeView scanner, a
 * manual code field, mode and flashlight buttons grouped by a Flow, a fragment container, header
 * and result images, a progress bar, an offline notice and a toolbar. Inflate builds the tree
 * without attaching it, can add it to a parent, and hands it to bind, which resolves eleven
 * children by id in a fixed order. The toolbar is stored as its own ToolbarViewBinding rather than
 * as a View. The first null lookup ends binding with an exception naming that id.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ScanCodeView;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnChangeMode;

  @NonNull
  public final MaterialButton btnFlashlight;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivBluredResult;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final ProgressBar pbLoader;

  /**
   * A Flow is a ConstraintLayout helper that positions the views it references. It is still a
   * View, so it is found by id like the others.
   */
  @NonNull
  public final Flow scanButtons;

  @NonNull
  public final ScanCodeView scannerView;

  /**
   * This is the nested binding built from the toolbar view, not the view itself.
   */
  @NonNull
  public final ToolbarViewBinding toolbar;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnChangeMode, @NonNull MaterialButton btnFlashlight,
      @NonNull EditText editCode, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView ivBluredResult, @NonNull ImageView ivHeader, @NonNull TextView offlineView,
      @NonNull ProgressBar pbLoader, @NonNull Flow scanButtons, @NonNull ScanCodeView scannerView,
      @NonNull ToolbarViewBinding toolbar) {
    this.rootView = rootView;
    this.btnChangeMode = btnChangeMode;
    this.btnFlashlight = btnFlashlight;
    this.editCode = editCode;
    this.fragmentContainer = fragmentContainer;
    this.ivBluredResult = ivBluredResult;
    this.ivHeader = ivHeader;
    this.offlineView = offlineView;
    this.pbLoader = pbLoader;
    this.scanButtons = scanButtons;
    this.scannerView = scannerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_change_mode;
      // The generic lookup casts implicitly. A view of a different class under this id throws
      // ClassCastException at the assignment instead of the missing-view message.
      MaterialButton btnChangeMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMode == null) {
        break missingId;
      }

      id = R.id.btn_flashlight;
      MaterialButton btnFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashlight == null) {
        break missingId;
      }

      id = R.id.editCode;
      EditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_blured_result;
      ImageView ivBluredResult = ViewBindings.findChildViewById(rootView, id);
      if (ivBluredResult == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.offlineView;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.pb_loader;
      ProgressBar pbLoader = ViewBindings.findChildViewById(rootView, id);
      if (pbLoader == null) {
        break missingId;
      }

      id = R.id.scanButtons;
      Flow scanButtons = ViewBindings.findChildViewById(rootView, id);
      if (scanButtons == null) {
        break missingId;
      }

      id = R.id.scannerView;
      ScanCodeView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View, since only the nested binding needs its concrete
      // type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above and is the last step before
      // construction. Any failure it raises therefore comes after every other lookup has passed.
      ToolbarViewBinding binding_toolbar = ToolbarViewBinding.bind(toolbar);

      return new ActivityScanBinding((ConstraintLayout) rootView, btnChangeMode, btnFlashlight,
          editCode, fragmentContainer, ivBluredResult, ivHeader, offlineView, pbLoader, scanButtons,
          scannerView, binding_toolbar);
    }
    // id is whichever lookup broke out. If the scanner and toolbar are both absent, for example,
    // only scannerView is named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
