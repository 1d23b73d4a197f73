/*
 * Binds the report-issue item, a LinearLayout root with an icon ImageView and a title TextView.
 * The root is also exposed as mainView. Both ids come from com.ixrerex.dv.R. bind checks icon,
 * casts the root, then checks title, and throws naming the first id not found.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemReportIssueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * mainView refers to the root LinearLayout itself, the same object as rootView.
   */
  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final TextView title;

  private ItemReportIssueBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout mainView, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.mainView = mainView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_report_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportIssueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The root cast sits between the two lookups. A missing icon is reported first; with icon
    // present, a non-LinearLayout root throws ClassCastException before title is checked.
    missingId: {
      id = com.ixrerex.dv.R.id.icon;
      ImageView icon = rootView.findViewById(com.ixrerex.dv.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      LinearLayout mainView = (LinearLayout) rootView;

      // Reassigning id here makes a missing title, rather than icon, appear in the message.
      id = com.ixrerex.dv.R.id.title;
      TextView title = rootView.findViewById(com.ixrerex.dv.R.id.title);
      if (title == null) {
        break missingId;
      }

      // rootView and mainView are passed as the same instance.
      return new ItemReportIssueBinding((LinearLayout) rootView, icon, mainView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
