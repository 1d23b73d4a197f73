/*
 * Gives typed access to the dialog_show_receipt layout, whose root is a ScrollView holding a
 * report text, a close image, an inner layout, a title and a ride receipt view. inflate builds the
 * tree and passes it to bind. bind finds the five children in a fixed order and creates the holder
 * only when every one is present.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.RideReceiptView;

public final class DialogShowReceiptBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnReportIssue;

  @NonNull
  public final ImageView closeReceipt;

  /**
   * This inner ConstraintLayout is a separate child found by search, not the root, which here is a
   * ScrollView.
   */
  @NonNull
  public final ConstraintLayout lytDialogView;

  @NonNull
  public final TextView receiptTitle;

  @NonNull
  public final RideReceiptView viewReceipt;

  private DialogShowReceiptBinding(@NonNull ScrollView rootView, @NonNull TextView btnReportIssue,
      @NonNull ImageView closeReceipt, @NonNull ConstraintLayout lytDialogView,
      @NonNull TextView receiptTitle, @NonNull RideReceiptView viewReceipt) {
    this.rootView = rootView;
    this.btnReportIssue = btnReportIssue;
    this.closeReceipt = closeReceipt;
    this.lytDialogView = lytDialogView;
    this.receiptTitle = receiptTitle;
    this.viewReceipt = viewReceipt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view by hand keeps the parent's layout parameters. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_show_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowReceiptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each of the five searches, so the break leaves it on the first absent
    // child. For example, with btn_report_issue and close_receipt found but lyt_dialog_view
    // missing, the error names lyt_dialog_view and the last two are never searched.
    missingId: {
      id = R.id.btn_report_issue;
      TextView btnReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (btnReportIssue == null) {
        break missingId;
      }

      id = R.id.close_receipt;
      ImageView closeReceipt = ViewBindings.findChildViewById(rootView, id);
      if (closeReceipt == null) {
        break missingId;
      }

      id = R.id.lyt_dialog_view;
      ConstraintLayout lytDialogView = ViewBindings.findChildViewById(rootView, id);
      if (lytDialogView == null) {
        break missingId;
      }

      id = R.id.receipt_title;
      TextView receiptTitle = ViewBindings.findChildViewById(rootView, id);
      if (receiptTitle == null) {
        break missingId;
      }

      id = R.id.view_receipt;
      // Assigning the generic lookup result to RideReceiptView casts it, so a view with this id of
      // another class throws ClassCastException instead of taking the missing-view path.
      RideReceiptView viewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (viewReceipt == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a layout with a different root type fails here with
      // ClassCastException.
      return new DialogShowReceiptBinding((ScrollView) rootView, btnReportIssue, closeReceipt,
          lytDialogView, receiptTitle, viewReceipt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
