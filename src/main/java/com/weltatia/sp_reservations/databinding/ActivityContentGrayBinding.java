/*
 * Binds the gray content screen: an offline text, an included toolbar and the root LinearLayout,
 * which is also exposed as rootLayout. bind checks the two child ids and then casts the root, so
 * rootLayout and getRoot return the same view.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for activity_content_gray. rootLayout is the root view itself.
 */
public final class ActivityContentGrayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView offlineView;

  /**
   * The same object as rootView, reachable through this public field as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LayoutToolbarBinding toolbarContainer;

  private ActivityContentGrayBinding(@NonNull LinearLayout rootView, @NonNull TextView offlineView,
      @NonNull LinearLayout rootLayout, @NonNull LayoutToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.offlineView = offlineView;
    this.rootLayout = rootLayout;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentGrayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentGrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added only on request. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_content_gray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentGrayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.offline_view;
      TextView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      // The include's root comes back as a View and is wrapped by LayoutToolbarBinding.bind. That
      // call runs the toolbar layout's own id checks and can throw for them.
      View viewToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarContainer == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbarContainer = LayoutToolbarBinding.bind(viewToolbarContainer);

      // Not looked up by id, because findChildViewById searches only under the root's children and
      // so never returns the root itself. The root is cast directly instead.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityContentGrayBinding((LinearLayout) rootView, offlineView, rootLayout,
          toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
