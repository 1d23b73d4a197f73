/*
 * Binds fragment_lock_to_end_trip: bind finds a Lottie animation, two buttons, two LinearLayout
 * groups and two TextViews under a FrameLayout root, and inflate supplies that root from the
 * layout file. The seven lookups run in field order, and all must succeed before the private
 * constructor stores the views.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentLockToEndTripBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button btnNext;

  /**
   * btnNext is a plain Button, while this one is the app's ButtonWithLoader; they use distinct
   * ids, btn_next and btn_next_in_report_issue.
   */
  @NonNull
  public final ButtonWithLoader btnNextInReportIssue;

  @NonNull
  public final LinearLayout ltInfo;

  @NonNull
  public final LinearLayout ltReportIssue;

  @NonNull
  public final TextView tvLockStatusMessage;

  @NonNull
  public final TextView tvReportIssue;

  /**
   * Private; only bind calls it, after all seven children are found.
   */
  private FragmentLockToEndTripBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull Button btnNext,
      @NonNull ButtonWithLoader btnNextInReportIssue, @NonNull LinearLayout ltInfo,
      @NonNull LinearLayout ltReportIssue, @NonNull TextView tvLockStatusMessage,
      @NonNull TextView tvReportIssue) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btnNext = btnNext;
    this.btnNextInReportIssue = btnNextInReportIssue;
    this.ltInfo = ltInfo;
    this.ltReportIssue = ltReportIssue;
    this.tvLockStatusMessage = tvLockStatusMessage;
    this.tvReportIssue = tvReportIssue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockToEndTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockToEndTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView afterwards, never by the inflater; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_lock_to_end_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockToEndTripBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The id name btn_next is shared with the button in fragment_education; each binding
      // searches only below its own root, so the two do not clash.
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_next_in_report_issue;
      ButtonWithLoader btnNextInReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (btnNextInReportIssue == null) {
        break missingId;
      }

      id = R.id.lt_info;
      LinearLayout ltInfo = ViewBindings.findChildViewById(rootView, id);
      if (ltInfo == null) {
        break missingId;
      }

      id = R.id.lt_report_issue;
      LinearLayout ltReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (ltReportIssue == null) {
        break missingId;
      }

      // If every view up to this point is present but the status text is missing, the error names
      // id/tv_lock_status_message.
      id = R.id.tv_lock_status_message;
      TextView tvLockStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLockStatusMessage == null) {
        break missingId;
      }

      id = R.id.tv_report_issue;
      TextView tvReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvReportIssue == null) {
        break missingId;
      }

      // FrameLayout cast of the root; any other root class throws ClassCastException here, after
      // all lookups have succeeded.
      return new FragmentLockToEndTripBinding((FrameLayout) rootView, animationView, btnNext,
          btnNextInReportIssue, ltInfo, ltReportIssue, tvLockStatusMessage, tvReportIssue);
    }
    // getResourceName needs id to be a real resource id, which it is on every path, since each
    // break follows an assignment from R.id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
