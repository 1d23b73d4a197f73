/*
 * Wraps the help item, a ConstraintLayout root with one TextView for the title. inflate inflates
 * the layout and hands it to bind. bind finds help_title by id and throws an exception naming that
 * id when the lookup returns null.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView helpTitle;

  private ItemHelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView helpTitle) {
    this.rootView = rootView;
    this.helpTitle = helpTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; adding to it happens separately, and only if
    // attachToParent is set.
    View root = inflater.inflate(R.layout.item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHelpBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Only one view is looked up, so a failure always reports help_title.
    missingId: {
      id = R.id.help_title;
      TextView helpTitle = rootView.findViewById(R.id.help_title);
      if (helpTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; it runs only after help_title is found.
      return new ItemHelpBinding((ConstraintLayout) rootView, helpTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
