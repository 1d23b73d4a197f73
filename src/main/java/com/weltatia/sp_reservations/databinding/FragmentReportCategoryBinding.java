/*
 * Inflates the fragment_report_category layout, whose root is itself a RecyclerView for the
 * categories list. bind looks up no children: it casts the root and stores the same reference as
 * both the root and categoriesList. It throws only for a null root or for a root of another type.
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

public final class FragmentReportCategoryBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView categoriesList;

  private FragmentReportCategoryBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView categoriesList) {
    this.rootView = rootView;
    this.categoriesList = categoriesList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; a true attachToParent then adds the root once and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_report_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportCategoryBinding bind(@NonNull View rootView) {
    // With no child lookups there is no resource id to report, so the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView categoriesList = (RecyclerView) rootView;

    // Both constructor arguments are the same object, so getRoot() and categoriesList refer to one
    // view.
    return new FragmentReportCategoryBinding((RecyclerView) rootView, categoriesList);
  }
}
