/*
 * Binds the fragment_edit_username layout: a button, a name field, its input layout and an inner
 * ConstraintLayout under a NestedScrollView root. inflate inflates the layout and calls bind. bind
 * finds the four children by id, throws on the first one absent, and otherwise builds the binding
 * with the root cast to NestedScrollView.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentEditUsernameBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ButtonWithLoader btnSaveUsername;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputLayout lytTextInput;

  @NonNull
  public final ConstraintLayout mainView;

  /**
   * Only bind creates instances, and only after all four views were found.
   */
  private FragmentEditUsernameBinding(@NonNull NestedScrollView rootView,
      @NonNull ButtonWithLoader btnSaveUsername, @NonNull TextInputEditText etName,
      @NonNull TextInputLayout lytTextInput, @NonNull ConstraintLayout mainView) {
    this.rootView = rootView;
    this.btnSaveUsername = btnSaveUsername;
    this.etName = etName;
    this.lytTextInput = lytTextInput;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes LayoutParams only; attachment is done by addView, so the binding always
    // wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_edit_username, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUsernameBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Order is btn_save_username, et_name, lyt_text_input, main_view. For example, if main_view
    // alone is absent, three lookups succeed and the exception names main_view.
    missingId: {
      id = R.id.btn_save_username;
      ButtonWithLoader btnSaveUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveUsername == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      // The same R.id.lyt_text_input and R.id.main_view constants serve other layouts. Lookup is
      // scoped to rootView, so only this layout's views are matched.
      id = R.id.lyt_text_input;
      TextInputLayout lytTextInput = ViewBindings.findChildViewById(rootView, id);
      if (lytTextInput == null) {
        break missingId;
      }

      id = R.id.main_view;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; the cast is reached only once every child was found.
      return new FragmentEditUsernameBinding((NestedScrollView) rootView, btnSaveUsername, etName,
          lytTextInput, mainView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
