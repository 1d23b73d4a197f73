/*
 * Binds the issue-header item, whose whole layout is a single TextView that serves as both root
 * and issuesTitle. bind does no id lookups; it only checks for null and casts. It returns a holder
 * whose two fields point at the same view.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemIssueHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView issuesTitle;

  private ItemIssueHeaderBinding(@NonNull TextView rootView, @NonNull TextView issuesTitle) {
    this.rootView = rootView;
    this.issuesTitle = issuesTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_issue_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueHeaderBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because no findViewById call runs to fail first; a null
    // root throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the title. A layout whose root is not a TextView fails this cast with
    // ClassCastException.
    TextView issuesTitle = (TextView) rootView;

    return new ItemIssueHeaderBinding((TextView) rootView, issuesTitle);
  }
}
