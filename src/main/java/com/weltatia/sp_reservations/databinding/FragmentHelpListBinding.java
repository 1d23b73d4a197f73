/*
 * Inflates the fragment_help_list layout, whose root is itself the RecyclerView. bind does no
 * lookup: it casts the root and stores it twice, so getRoot and recyclerHelp return the same
 * object. A null root or a root that is not a RecyclerView is the only way bind fails.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class FragmentHelpListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerHelp;

  private FragmentHelpListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerHelp) {
    this.rootView = rootView;
    this.recyclerHelp = recyclerHelp;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; a true attachToParent then adds the root once and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_help_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpListBinding bind(@NonNull View rootView) {
    // No child ids are looked up, so the failure message names the parameter rather than a
    // resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list, so the same reference fills both fields; a non-RecyclerView root
    // throws ClassCastException here.
    RecyclerView recyclerHelp = (RecyclerView) rootView;

    return new FragmentHelpListBinding((RecyclerView) rootView, recyclerHelp);
  }
}
