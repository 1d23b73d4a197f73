/*
 * Gives typed, non-null access to the nine views of the location confirmation screen. Both inflate
 * overloads feed bind, which resolves each id in turn under the root. It either builds the binding
 * with every view or throws naming the first id it could not find, so holders of a binding never
 * need null checks.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for activity_confirm_location: the views around the map fragment that show and confirm
 * the address under the pin.
 */
public final class ActivityConfirmLocationBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView ivLocationBtn;

  @NonNull
  public final ImageView ivPinCenter;

  @NonNull
  public final LinearLayout lytAddress;

  @NonNull
  public final LinearLayout lytInfoWindow;

  @NonNull
  public final ProgressBar pbAddress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvOffline;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private ActivityConfirmLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull ImageView ivLocationBtn, @NonNull ImageView ivPinCenter,
      @NonNull LinearLayout lytAddress, @NonNull LinearLayout lytInfoWindow,
      @NonNull ProgressBar pbAddress, @NonNull Toolbar toolbar, @NonNull TextView tvAddress,
      @NonNull TextView tvOffline) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivLocationBtn = ivLocationBtn;
    this.ivPinCenter = ivPinCenter;
    this.lytAddress = lytAddress;
    this.lytInfoWindow = lytInfoWindow;
    this.pbAddress = pbAddress;
    this.toolbar = toolbar;
    this.tvAddress = tvAddress;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached by hand, so the parent only lends layout
    // parameters unless attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_confirm_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmLocationBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below while id
    // still holds the id that was being looked for.
    missingId: {
      id = R.id.btn_confirm;
      // Lookups run in this order, so if both the button and the address text are missing, the
      // message names btn_confirm.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_location_btn;
      ImageView ivLocationBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationBtn == null) {
        break missingId;
      }

      id = R.id.iv_pin_center;
      ImageView ivPinCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivPinCenter == null) {
        break missingId;
      }

      id = R.id.lyt_address;
      LinearLayout lytAddress = ViewBindings.findChildViewById(rootView, id);
      if (lytAddress == null) {
        break missingId;
      }

      id = R.id.lyt_info_window;
      LinearLayout lytInfoWindow = ViewBindings.findChildViewById(rootView, id);
      if (lytInfoWindow == null) {
        break missingId;
      }

      id = R.id.pb_address;
      ProgressBar pbAddress = ViewBindings.findChildViewById(rootView, id);
      if (pbAddress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_offline;
      TextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      // The casts and constructor run only after all nine lookups have returned views. A root of
      // another type throws ClassCastException.
      return new ActivityConfirmLocationBinding((ConstraintLayout) rootView, btnConfirm,
          ivLocationBtn, ivPinCenter, lytAddress, lytInfoWindow, pbAddress, toolbar, tvAddress,
          tvOffline);
    }
    // Turns the numeric id into its resource name so the message is readable. The thrown type is
    // NullPointerException, matching a missing required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
