/*
 * Binds the layout_toolbar layout: a FrameLayout root, also exposed as toolbarContainer,
 * containing an AppCompat Toolbar and a title TextView. bind finds toolbar first, then casts the
 * root, then finds tv_screen_title, so a missing toolbar is reported before the title is checked.
 * The finished object lets callers reach the toolbar and its title view directly.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class LayoutToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final TextView tvScreenTitle;

  private LayoutToolbarBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
      @NonNull FrameLayout toolbarContainer, @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters during inflation here.
    View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root serves as toolbarContainer; because this cast sits between the two lookups, a
      // root of the wrong type is only noticed after toolbar has been found.
      FrameLayout toolbarContainer = (FrameLayout) rootView;

      id = R.id.tv_screen_title;
      TextView tvScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      return new LayoutToolbarBinding((FrameLayout) rootView, toolbar, toolbarContainer,
          tvScreenTitle);
    }
    // id holds toolbar or tv_screen_title here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
