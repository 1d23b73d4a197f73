/*
 * Binds the report-details layout to typed fields: a LinearLayout root, a FrameLayout footer, a
 * RecyclerView of issues and a ButtonWithLoader submit button. Both inflate overloads end in bind.
 * bind looks each child up by id and either builds the holder or throws, naming the first view it
 * could not find. Callers therefore get every field non-null or no holder at all.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentReportDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final RecyclerView issuesList;

  @NonNull
  public final ButtonWithLoader submitReport;

  private FragmentReportDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout footer, @NonNull RecyclerView issuesList,
      @NonNull ButtonWithLoader submitReport) {
    this.rootView = rootView;
    this.footer = footer;
    this.issuesList = issuesList;
    this.submitReport = submitReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout params from, so the root's
    // own layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply; attaching, when asked for, is done
    // separately by addView, and the root goes to bind either way.
    View root = inflater.inflate(R.layout.fragment_report_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor and landing on
    // the shared error path. Lookups run footer, issuesList, submitReport, so if both footer and
    // submitReport are missing only footer is reported.
    missingId: {
      id = com.weltatia.link.R.id.footer;
      FrameLayout footer = rootView.findViewById(com.weltatia.link.R.id.footer);
      if (footer == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.issuesList;
      RecyclerView issuesList = rootView.findViewById(com.weltatia.link.R.id.issuesList);
      if (issuesList == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.submitReport;
      ButtonWithLoader submitReport = rootView.findViewById(com.weltatia.link.R.id.submitReport);
      if (submitReport == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type fails here with
      // ClassCastException, not the missing-view error.
      return new FragmentReportDetailsBinding((LinearLayout) rootView, footer, issuesList,
          submitReport);
    }
    // getResourceName turns the int id left in id back into its qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
