/*
 * Binds the eight required children of view_vehicle_info_booking: two constraint Groups, the
 * ButtonWithLoader, three texts, the cancel icon and a ProgressBar. inflate builds the layout and
 * passes its root to bind, which looks the children up in field order and throws naming the first
 * absent ID. Adding a view to this binding needs a field, a constructor parameter and one lookup
 * step in bind. The root must be a ConstraintLayout for the cast in bind.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

/**
 * Binding for view_vehicle_info_booking: the book button with its texts and the active booking
 * countdown with its cancel icon.
 */
public final class ViewVehicleInfoBookingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to all the views it references, so setting it
   * switches that set of views together.
   */
  @NonNull
  public final Group activeBookingGroup;

  @NonNull
  public final ButtonWithLoader bookButton;

  /**
   * Like activeBookingGroup, switches the visibility of every view it references at once.
   */
  @NonNull
  public final Group bookButtonTextGroup;

  @NonNull
  public final TextView bookingDurationTv;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final ProgressBar cancelProgress;

  @NonNull
  public final TextView countdownTv;

  @NonNull
  public final TextView reserveTv;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ViewVehicleInfoBookingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group activeBookingGroup, @NonNull ButtonWithLoader bookButton,
      @NonNull Group bookButtonTextGroup, @NonNull TextView bookingDurationTv,
      @NonNull ImageView cancelIcon, @NonNull ProgressBar cancelProgress,
      @NonNull TextView countdownTv, @NonNull TextView reserveTv) {
    this.rootView = rootView;
    this.activeBookingGroup = activeBookingGroup;
    this.bookButton = bookButton;
    this.bookButtonTextGroup = bookButtonTextGroup;
    this.bookingDurationTv = bookingDurationTv;
    this.cancelIcon = cancelIcon;
    this.cancelProgress = cancelProgress;
    this.countdownTv = countdownTv;
    this.reserveTv = reserveTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVehicleInfoBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVehicleInfoBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater, so root stays the layout root and the parent,
    // if any, only provides layout params.
    View root = inflater.inflate(R.layout.view_vehicle_info_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVehicleInfoBookingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.active_booking_group;
      // Group is a View subclass, so it is found by ID like the other children.
      Group activeBookingGroup = ViewBindings.findChildViewById(rootView, id);
      if (activeBookingGroup == null) {
        break missingId;
      }

      id = R.id.book_button;
      ButtonWithLoader bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.book_button_text_group;
      Group bookButtonTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (bookButtonTextGroup == null) {
        break missingId;
      }

      id = R.id.booking_duration_tv;
      TextView bookingDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (bookingDurationTv == null) {
        break missingId;
      }

      id = R.id.cancel_icon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.cancel_progress;
      ProgressBar cancelProgress = ViewBindings.findChildViewById(rootView, id);
      if (cancelProgress == null) {
        break missingId;
      }

      id = R.id.countdown_tv;
      TextView countdownTv = ViewBindings.findChildViewById(rootView, id);
      if (countdownTv == null) {
        break missingId;
      }

      id = R.id.reserve_tv;
      TextView reserveTv = ViewBindings.findChildViewById(rootView, id);
      if (reserveTv == null) {
        break missingId;
      }

      // All eight lookups have succeeded at this point. The ConstraintLayout cast throws
      // ClassCastException if the bound root is another type.
      return new ViewVehicleInfoBookingBinding((ConstraintLayout) rootView, activeBookingGroup,
          bookButton, bookButtonTextGroup, bookingDurationTv, cancelIcon, cancelProgress,
          countdownTv, reserveTv);
    }
    // id holds the ID whose lookup broke out. For example, a missing cancel_progress yields a
    // message ending in id/cancel_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
