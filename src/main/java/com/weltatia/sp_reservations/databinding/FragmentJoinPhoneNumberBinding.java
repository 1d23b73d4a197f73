/*
 * Binds fragment_join_phone_number, a CoordinatorLayout screen with an app bar, a collapsing
 * toolbar, a country-code picker, a phone field and a send button. inflate builds the tree and
 * calls bind, which checks fourteen ids in field order and takes mainView from the root itself by
 * cast. The constructor then stores all sixteen references. Every field is final and non-null once
 * built, so code using the screen reads views directly without null checks.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentJoinPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText etPhoneNumber;

  /**
   * Flow is a ConstraintLayout helper; it still has to be present under the root with this id, or
   * bind fails.
   */
  @NonNull
  public final Flow flowPhone;

  @NonNull
  public final TextInputLayout lytCountryCode;

  /**
   * Refers to the same CoordinatorLayout as rootView; it is public, while rootView stays private
   * behind getRoot.
   */
  @NonNull
  public final CoordinatorLayout mainView;

  @NonNull
  public final LinearLayout nestedScrollViewMainView;

  @NonNull
  public final ImageView profileImageLink;

  @NonNull
  public final ImageView profileImageWeltatia;

  /**
   * Custom ButtonWithLoader from the app's views package; the lookup result is typed to it, so a
   * view of a different class under this id fails with ClassCastException.
   */
  @NonNull
  public final ButtonWithLoader sendCode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoCompleteTextView tvCountryCode;

  @NonNull
  public final TextView useEmail;

  /**
   * Private, so instances come only from bind, which has found every argument first.
   */
  private FragmentJoinPhoneNumberBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView closeView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout, @NonNull TextView description,
      @NonNull EditText etPhoneNumber, @NonNull Flow flowPhone,
      @NonNull TextInputLayout lytCountryCode, @NonNull CoordinatorLayout mainView,
      @NonNull LinearLayout nestedScrollViewMainView, @NonNull ImageView profileImageLink,
      @NonNull ImageView profileImageWeltatia, @NonNull ButtonWithLoader sendCode,
      @NonNull Toolbar toolbar, @NonNull AutoCompleteTextView tvCountryCode,
      @NonNull TextView useEmail) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeView = closeView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.description = description;
    this.etPhoneNumber = etPhoneNumber;
    this.flowPhone = flowPhone;
    this.lytCountryCode = lytCountryCode;
    this.mainView = mainView;
    this.nestedScrollViewMainView = nestedScrollViewMainView;
    this.profileImageLink = profileImageLink;
    this.profileImageWeltatia = profileImageWeltatia;
    this.sendCode = sendCode;
    this.toolbar = toolbar;
    this.tvCountryCode = tvCountryCode;
    this.useEmail = useEmail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, then adds the root via addView,
    // while parent still supplies layout params for the root. attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_join_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinPhoneNumberBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id for the error.
    int id;
    // The fourteen checks run in order; the first absent view, say appBar, ends the search, and
    // the later ids are never looked up.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.flow_phone;
      Flow flowPhone = ViewBindings.findChildViewById(rootView, id);
      if (flowPhone == null) {
        break missingId;
      }

      id = R.id.lyt_country_code;
      TextInputLayout lytCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (lytCountryCode == null) {
        break missingId;
      }

      // No lookup here, so id still holds R.id.lyt_country_code; the cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout mainView = (CoordinatorLayout) rootView;

      // Typed LinearLayout, so whatever view carries this id must be a LinearLayout.
      id = R.id.nestedScrollViewMainView;
      LinearLayout nestedScrollViewMainView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewMainView == null) {
        break missingId;
      }

      id = R.id.profileImageLink;
      ImageView profileImageLink = ViewBindings.findChildViewById(rootView, id);
      if (profileImageLink == null) {
        break missingId;
      }

      id = R.id.profileImageWeltatia;
      ImageView profileImageWeltatia = ViewBindings.findChildViewById(rootView, id);
      if (profileImageWeltatia == null) {
        break missingId;
      }

      id = R.id.sendCode;
      ButtonWithLoader sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      AutoCompleteTextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.useEmail;
      TextView useEmail = ViewBindings.findChildViewById(rootView, id);
      if (useEmail == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters, which follow field order. Swapping
      // two views of the same type, such as profileImageLink and profileImageWeltatia, would
      // compile but bind the wrong image.
      return new FragmentJoinPhoneNumberBinding((CoordinatorLayout) rootView, appBar, closeView,
          collapsingToolbarLayout, description, etPhoneNumber, flowPhone, lytCountryCode, mainView,
          nestedScrollViewMainView, profileImageLink, profileImageWeltatia, sendCode,
          toolbar, tvCountryCode, useEmail);
    }
    // For example, if only toolbar is missing, id equals R.id.toolbar and the message ends with
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
