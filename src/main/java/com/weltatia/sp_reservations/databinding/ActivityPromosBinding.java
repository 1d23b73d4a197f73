/*
 * Binds the activity_promos screen: a header, a close icon, an input field inside a
 * TextInputLayout, an add button of type ButtonWithLoader and an offline notice. Inflate produces
 * the detached tree and can attach it. Bind then resolves seven children by id in a fixed order
 * and stops at the first null, so if both close and tv_screen_title are absent, only close is
 * named. Once every child is found, the root is cast to ConstraintLayout and the references are
 * kept in final fields.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class ActivityPromosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoader btnAdd;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final AppCompatEditText promoInput;

  @NonNull
  public final TextInputLayout promosInputLayout;

  @NonNull
  public final TextView tvScreenTitle;

  private ActivityPromosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader btnAdd, @NonNull ImageView close,
      @NonNull ConstraintLayout header, @NonNull TextView offlineView,
      @NonNull AppCompatEditText promoInput, @NonNull TextInputLayout promosInputLayout,
      @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.close = close;
    this.header = header;
    this.offlineView = offlineView;
    this.promoInput = promoInput;
    this.promosInputLayout = promosInputLayout;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated without attaching. A non-null parent only supplies layout params, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_promos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromosBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_add;
      // The generic lookup casts implicitly. A view of a different class under this id fails with
      // ClassCastException at the assignment, not with the missing-view message.
      ButtonWithLoader btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.header;
      // header is a nested ConstraintLayout looked up like any other child. The root itself is
      // never matched, because findChildViewById searches only descendants.
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.offlineView;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.promo_input;
      AppCompatEditText promoInput = ViewBindings.findChildViewById(rootView, id);
      if (promoInput == null) {
        break missingId;
      }

      id = R.id.promos_input_layout;
      TextInputLayout promosInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (promosInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_screen_title;
      TextView tvScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      // All seven children exist at this point and the constructor just stores them, so later
      // field reads never need null checks.
      return new ActivityPromosBinding((ConstraintLayout) rootView, btnAdd, close, header,
          offlineView, promoInput, promosInputLayout, tvScreenTitle);
    }
    // id still holds the lookup that broke out, for example R.id.promo_input if only the text
    // field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
