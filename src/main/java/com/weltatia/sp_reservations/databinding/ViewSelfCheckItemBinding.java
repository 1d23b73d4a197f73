/*
 * Binds view_self_check_item, a ConstraintLayout root holding an ImageView, a ProgressBar and a
 * title TextView, to an object exposing those three views as fields. inflate creates the layout
 * unattached, optionally adds it to a parent, and hands the root to bind. bind finds each child by
 * ID from this package's R in a fixed order, then either builds the object or throws naming the
 * first ID it couldn't find.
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
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ViewSelfCheckItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelfCheckDone;

  @NonNull
  public final ProgressBar selfCheckProgress;

  @NonNull
  public final TextView tvTitleSelfCheck;

  /**
   * Private and reached only from bind after all three views were found, so none of the fields is
   * null.
   */
  private ViewSelfCheckItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSelfCheckDone, @NonNull ProgressBar selfCheckProgress,
      @NonNull TextView tvTitleSelfCheck) {
    this.rootView = rootView;
    this.ivSelfCheckDone = ivSelfCheckDone;
    this.selfCheckProgress = selfCheckProgress;
    this.tvTitleSelfCheck = tvTitleSelfCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelfCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelfCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ConstraintLayout root that bind casts; passing
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.view_self_check_item, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelfCheckItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below, naming its ID.
    int id;
    missingId: {
      // Checked first, so an item missing all three views reports iv_self_check_done.
      id = R.id.iv_self_check_done;
      ImageView ivSelfCheckDone = rootView.findViewById(id);
      if (ivSelfCheckDone == null) {
        break missingId;
      }

      id = R.id.self_check_progress;
      ProgressBar selfCheckProgress = rootView.findViewById(id);
      if (selfCheckProgress == null) {
        break missingId;
      }

      id = R.id.tv_title_self_check;
      TextView tvTitleSelfCheck = rootView.findViewById(id);
      if (tvTitleSelfCheck == null) {
        break missingId;
      }

      // Throws ClassCastException if the root isn't a ConstraintLayout.
      return new ViewSelfCheckItemBinding((ConstraintLayout) rootView, ivSelfCheckDone,
          selfCheckProgress, tvTitleSelfCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
