/*
 * Inflates the fragment_help_content layout and binds its NestedScrollView root to two TextViews,
 * the help content and the help title. Both inflate overloads send the new tree through bind,
 * which looks up the content view first and then the title. It throws NullPointerException naming
 * the first id it cannot find. Both ids come from this module's R, and the private constructor
 * runs only after both are found.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class FragmentHelpContentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView textHelpContent;

  @NonNull
  public final TextView textHelpTitle;

  /**
   * Called only from bind after both lookups succeed, so neither TextView field is ever null.
   */
  private FragmentHelpContentBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView textHelpContent, @NonNull TextView textHelpTitle) {
    this.rootView = rootView;
    this.textHelpContent = textHelpContent;
    this.textHelpTitle = textHelpTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching, if asked for, is done once by addView below,
    // and a true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_help_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      // The content view is checked before the title, so if both are missing the message names
      // text_help_content.
      id = R.id.text_help_content;
      TextView textHelpContent = rootView.findViewById(id);
      if (textHelpContent == null) {
        break missingId;
      }

      id = R.id.text_help_title;
      TextView textHelpTitle = rootView.findViewById(id);
      if (textHelpTitle == null) {
        break missingId;
      }

      // The root must be a NestedScrollView or the cast throws ClassCastException.
      return new FragmentHelpContentBinding((NestedScrollView) rootView, textHelpContent,
          textHelpTitle);
    }
    // id holds the missing view's id, resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
