/*
 * Binds the category-header item, a ConstraintLayout root with two TextViews and two
 * TextInputLayout/TextInputEditText pairs, to typed fields. inflate delegates to bind. bind checks
 * six ids in sequence and throws on the first one that is not found. The ids come from three
 * resource classes: the app's R, com.weltatia.link.R and com.ixrerex.dv.R. The view hierarchy must
 * carry whichever of these values is referenced.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;

public final class ItemCategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryTitle;

  /**
   * emailInput and emailLayout are found independently by their own ids; bind does not check that
   * the input sits inside the layout.
   */
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextView title;

  private ItemCategoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryTitle, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText nameInput,
      @NonNull TextInputLayout nameLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and only added to parent afterwards when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookup order is categoryTitle, then the email pair, then the name pair, then title. The
    // error reports the first null in that order, even if later views are also missing.
    missingId: {
      id = R.id.category_title;
      TextView categoryTitle = rootView.findViewById(R.id.category_title);
      if (categoryTitle == null) {
        break missingId;
      }

      // From here the ids come from com.weltatia.link.R rather than this module's R. The message
      // built later resolves the id through rootView's resources, whichever class supplied it.
      id = com.weltatia.link.R.id.email_input;
      TextInputEditText emailInput = rootView.findViewById(com.weltatia.link.R.id.email_input);
      if (emailInput == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.email_layout;
      TextInputLayout emailLayout = rootView.findViewById(com.weltatia.link.R.id.email_layout);
      if (emailLayout == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.name_input;
      TextInputEditText nameInput = rootView.findViewById(com.weltatia.link.R.id.name_input);
      if (nameInput == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.name_layout;
      TextInputLayout nameLayout = rootView.findViewById(com.weltatia.link.R.id.name_layout);
      if (nameLayout == null) {
        break missingId;
      }

      // title uses com.ixrerex.dv.R's id; a view tagged with a same-named id from another resource
      // class would not match unless the int values are equal.
      id = com.ixrerex.dv.R.id.title;
      TextView title = rootView.findViewById(com.ixrerex.dv.R.id.title);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all six views exist.
      return new ItemCategoryHeaderBinding((ConstraintLayout) rootView, categoryTitle, emailInput,
          emailLayout, nameInput, nameLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
