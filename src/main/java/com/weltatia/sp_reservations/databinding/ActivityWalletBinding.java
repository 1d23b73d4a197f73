/*
 * Binds the activity_wallet layout, a LinearLayout root with an offline text view and a
 * FrameLayout wallet container. Inflate builds the tree without attaching it, can add it to a
 * parent, and calls bind. Bind finds offlineView and then wallet_container by id and casts the
 * root to LinearLayout.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final FrameLayout walletContainer;

  private ActivityWalletBinding(@NonNull LinearLayout rootView, @NonNull TextView offlineView,
      @NonNull FrameLayout walletContainer) {
    this.rootView = rootView;
    this.offlineView = offlineView;
    this.walletContainer = walletContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.offlineView;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.wallet_container;
      FrameLayout walletContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletContainer == null) {
        break missingId;
      }

      // Both children exist here, but a root of another class would still throw ClassCastException
      // at this cast.
      return new ActivityWalletBinding((LinearLayout) rootView, offlineView, walletContainer);
    }
    // id is the lookup that broke out. If both children are missing, only offlineView is named
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
