/*
 * Binds the activity_settings layout: a fragment container for the settings content, a
 * lost-connection text view and a toolbar container wrapped in its own LayoutToolbarBinding.
 * Inflate builds the tree without attaching it, can add it to a parent, and calls bind. Bind
 * resolves the children in a fixed order and fails on the first missing id. The resulting object
 * exposes the nested toolbar binding rather than the container view.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView settingsContainer;

  /**
   * This is the nested binding built from the toolbar_container view, not the view itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbarContainer;

  @NonNull
  public final TextView tvConnectionLost;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView settingsContainer,
      @NonNull LayoutToolbarBinding toolbarContainer, @NonNull TextView tvConnectionLost) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
    this.toolbarContainer = toolbarContainer;
    this.tvConnectionLost = tvConnectionLost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.settings_container;
      FragmentContainerView settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // The nested binding is built before tv_connection_lost is looked up. Any failure raised
      // inside LayoutToolbarBinding.bind therefore surfaces ahead of that check.
      LayoutToolbarBinding binding_toolbarContainer = LayoutToolbarBinding.bind(toolbarContainer);

      id = R.id.tv_connection_lost;
      TextView tvConnectionLost = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionLost == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ConstraintLayout) rootView, settingsContainer,
          binding_toolbarContainer, tvConnectionLost);
    }
    // Only a failed lookup reaches here, with id still set to it, for example
    // R.id.tv_connection_lost.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
