/*
 * Gives typed access to the dialog_pass_purchase_success layout, which holds an image, two texts
 * and a receipt view of the app's own type. inflate builds the tree and hands it to bind. bind
 * resolves the four children by id in order and creates the holder, or throws at the first one it
 * cannot find.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.PassPurchaseReceiptView;

public final class DialogPassPurchaseSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBottomSheet;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvSuccessBody;

  @NonNull
  public final PassPurchaseReceiptView viewReceipt;

  private DialogPassPurchaseSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBottomSheet, @NonNull TextView tvSuccess,
      @NonNull TextView tvSuccessBody, @NonNull PassPurchaseReceiptView viewReceipt) {
    this.rootView = rootView;
    this.ivBottomSheet = ivBottomSheet;
    this.tvSuccess = tvSuccess;
    this.tvSuccessBody = tvSuccessBody;
    this.viewReceipt = viewReceipt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassPurchaseSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPassPurchaseSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent can still supply layout parameters, then
    // added by hand. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_pass_purchase_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassPurchaseSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the child being searched, so after a break the message names it. If
    // tv_success_body is absent, the message reports tv_success_body and view_receipt is not
    // searched.
    missingId: {
      id = R.id.iv_bottom_sheet;
      ImageView ivBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomSheet == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      id = R.id.tv_success_body;
      TextView tvSuccessBody = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessBody == null) {
        break missingId;
      }

      id = R.id.view_receipt;
      // findChildViewById is generic, so assigning its result to this typed variable casts it. A
      // view with this id of another class throws ClassCastException here instead of taking the
      // missing-view path.
      PassPurchaseReceiptView viewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (viewReceipt == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type fails with ClassCastException.
      return new DialogPassPurchaseSuccessBinding((ConstraintLayout) rootView, ivBottomSheet,
          tvSuccess, tvSuccessBody, viewReceipt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
