/*
 * Inflates the activity_report layout and binds its LinearLayout root to a content FrameLayout, an
 * offline TextView, an AppCompat Toolbar and a screen-title TextView. inflate builds the tree and
 * passes it to bind, which resolves the four children in field order and throws on the first one
 * absent. Only content_container comes from this module's R; the offline view and the title come
 * from com.weltatia.link.R, and the toolbar from a third R class. Every field is set once in the
 * private constructor and is non-null afterwards.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView offlineView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvScreenTitle;

  private ActivityReportBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull TextView offlineView, @NonNull Toolbar toolbar,
      @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.offlineView = offlineView;
    this.toolbar = toolbar;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens once, through the addView below.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      // Checked second, so this id is reported only when content_container was found.
      id = com.weltatia.link.R.id.offlineView;
      TextView offlineView = rootView.findViewById(id);
      if (offlineView == null) {
        break missingId;
      }

      // This id comes from com.ixrerex.nfc.R. The lookup searches the root and all its descendants
      // for that int value.
      id = com.ixrerex.nfc.R.id.toolbar;
      // The view with this id must be an androidx.appcompat Toolbar; a platform Toolbar or any
      // other type fails the assignment with ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.tv_screen_title;
      TextView tvScreenTitle = rootView.findViewById(id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ActivityReportBinding((LinearLayout) rootView, contentContainer, offlineView,
          toolbar, tvScreenTitle);
    }
    // id still holds the id of the first missing view, whose full resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
