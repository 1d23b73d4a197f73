/*
 * Binds the shortcode item, a LinearLayout root with a required-fields TextView, a code EditText,
 * an error TextView, an inner LinearLayout and an icon. The root itself is also exposed as
 * shortcodeLayout. inflate delegates to bind. bind resolves the five children by id, all from
 * com.weltatia.link.R. It throws on the first one missing, so a holder is only built with every
 * view present.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemShortcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allRequiredText;

  @NonNull
  public final EditText enterCode;

  @NonNull
  public final TextView errorText;

  /**
   * mainShortcodeView is a separate LinearLayout found by its own id, distinct from the root.
   */
  @NonNull
  public final LinearLayout mainShortcodeView;

  @NonNull
  public final ImageView shortCodeIcon;

  /**
   * shortcodeLayout is the root view itself, so it and rootView are one object.
   */
  @NonNull
  public final LinearLayout shortcodeLayout;

  private ItemShortcodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allRequiredText, @NonNull EditText enterCode, @NonNull TextView errorText,
      @NonNull LinearLayout mainShortcodeView, @NonNull ImageView shortCodeIcon,
      @NonNull LinearLayout shortcodeLayout) {
    this.rootView = rootView;
    this.allRequiredText = allRequiredText;
    this.enterCode = enterCode;
    this.errorText = errorText;
    this.mainShortcodeView = mainShortcodeView;
    this.shortCodeIcon = shortCodeIcon;
    this.shortcodeLayout = shortcodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shortcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Checks run allRequiredText, enterCode, errorText, mainShortcodeView, shortCodeIcon. If
    // enterCode and shortCodeIcon are both missing, only enter_code is reported.
    missingId: {
      id = com.weltatia.link.R.id.all_required_text;
      TextView allRequiredText = rootView.findViewById(com.weltatia.link.R.id.all_required_text);
      if (allRequiredText == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.enter_code;
      EditText enterCode = rootView.findViewById(com.weltatia.link.R.id.enter_code);
      if (enterCode == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.error_text;
      TextView errorText = rootView.findViewById(com.weltatia.link.R.id.error_text);
      if (errorText == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.main_shortcode_view;
      LinearLayout mainShortcodeView = rootView.findViewById(com.weltatia.link.R.id.main_shortcode_view);
      if (mainShortcodeView == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.short_code_icon;
      ImageView shortCodeIcon = rootView.findViewById(com.weltatia.link.R.id.short_code_icon);
      if (shortCodeIcon == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass, so missing children are reported before
      // any root type mismatch.
      LinearLayout shortcodeLayout = (LinearLayout) rootView;

      return new ItemShortcodeBinding((LinearLayout) rootView, allRequiredText, enterCode,
          errorText, mainShortcodeView, shortCodeIcon, shortcodeLayout);
    }
    // id holds the last value assigned before the break, which is the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
